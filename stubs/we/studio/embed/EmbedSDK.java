// Stand-in for the Embed SDK's reporting: with no vendor server to report to, a withdrawal is only logged.
package we.studio.embed;

import android.content.Context;
import android.util.Log;

public class EmbedSDK {
    public static void reportWithDraw(Context context, String id, double amount) {
        Log.d("EmbedSDK", "withdraw " + id + " " + amount);
    }
}
