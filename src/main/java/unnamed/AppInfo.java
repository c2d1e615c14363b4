/*
 * Looks up this package's version name; any exception from the lookup is swallowed, and the
 * fallback value is returned instead.
 */
package unnamed;

import android.content.Context;

public class AppInfo {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
