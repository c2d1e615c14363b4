/*
 * Logs formatted messages under the "ImageLoader" tag.
 */
package unnamed;

import android.util.Log;

public final class LoaderLog {
    public static void debug(String format, Object... args) {
        // String.format throws when the args do not match the format.
        Log.d("ImageLoader", String.format(format, args));
    }
}
