/*
 * Writes a debug log under a tag built from the category when the enabled flag is set or the tag's
 * debug logging is on.
 */
package unnamed;

import android.util.Log;

public class Logger
{
    public static boolean enabled;

    public static void debug(String category, String message) {
        if (enabled || Log.isLoggable("RichOX", Log.DEBUG)) {
            Log.d("RichOX_1.0.7_" + category, message, null);
        }
    }
}
