/*
 * Reads the secure setting that lists the enabled accessibility services and sends it, with null
 * changed to "", as the accessibility field of an EventTracker event.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

/** Reports the accessibility services enabled on the device, when the global config asks for it. */
public class AccessibilityReporter {
    public static void report(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // Any exception, including the checked JSONException from put, is swallowed, so report
        // never throws to its caller.
        try {
            EventTracker.track(new JSONObject().put("accessibility", services == null ? "" : services));
        } catch (Exception ignore) {
        }
    }
}
