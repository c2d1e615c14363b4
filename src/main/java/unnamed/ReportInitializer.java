/*
 * init ignores its context, so calling it has no effect.
 */
package unnamed;

import android.content.Context;

/** Sets up the SDK's crash and log reporting; with no report service here there is nothing to set up. */
public class ReportInitializer {
    public static void init(Context context) {
    }
}
