/*
 * Sends one event with the package name, version name, SDK level and device model; any exception,
 * from the JSON or from EventTracker, is swallowed so none escapes collect.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/** Reports the app and device that the SDK runs in. */
public class AppInfoCollector {
    public static void collect(Context context) {
        try {
            EventTracker.track(new JSONObject().put("pkg", context.getPackageName())
                    .put("vn", AppInfo.getVersionName(context)).put("os", Build.VERSION.SDK_INT).put("model", Build.MODEL));
        } catch (Exception ignore) {
        }
    }
}
