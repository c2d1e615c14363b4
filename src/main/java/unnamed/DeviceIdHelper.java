/*
 * Gives this install a stable id: a random UUID made on first use and kept in SpUtil.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.internal.utils.SpUtil;

import java.util.UUID;

/** The SDK's id of this install: a UUID made once and kept in the SDK prefs as "uuid". */
public class DeviceIdHelper {
    /**
     * Synchronized, so two threads on first use cannot each create and store a different UUID.
     */
    public static synchronized String getDeviceId(Context context) {
        // Initialized on every call, so this works before any other code has set SpUtil up.
        SpUtil.getDefault().init(context);
        String id = SpUtil.getDefault().getString("uuid");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SpUtil.getDefault().putString("uuid", id);
        }
        return id;
    }
}
