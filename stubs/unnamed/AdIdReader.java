// Stand-in for the device's advertising id service (none is reachable here): the ad id is a random
// UUID made once and kept on the device. read() gives the saved id, getAdId() makes it when missing.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdIdReader {
    private final SharedPreferences prefs;

    public AdIdReader(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ad_id", Context.MODE_PRIVATE);
    }

    public String read() {
        return prefs.getString("ad_id", null);
    }

    public synchronized String getAdId() {
        String id = read();
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("ad_id", id).apply();
        }
        return id;
    }
}
