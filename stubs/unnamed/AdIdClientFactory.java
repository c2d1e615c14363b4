// Stand-in for the device's advertising id service: gives the client that looks up the ad id.
package unnamed;

import android.content.Context;

public class AdIdClientFactory {
    public static AdIdReader create(Context context) {
        return new AdIdReader(context);
    }
}
