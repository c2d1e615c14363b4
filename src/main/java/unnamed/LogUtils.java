package unnamed;

import android.util.Log;

/**
 * Logs under the fixed tag "LogUtils".
 */
public final class LogUtils {
    private static final String TAG = "LogUtils";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(Throwable error) {
        // Logs the error's string form with its stack trace.
        Log.e(TAG, String.valueOf(error), error);
    }
}
