/*
 * A single instance that logs caught errors to logcat.
 */
package unnamed;

import android.util.Log;

/** Reports errors that are caught and not thrown on. */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(String tag, Throwable error) {
        // String.valueOf gives "null" for a null error, so the call still logs.
        Log.e(tag, String.valueOf(error), error);
    }
}
