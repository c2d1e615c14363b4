package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread through one shared Handler.
 */
public class MainThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread, after what is queued there already. */
    public static void post(Runnable task) {
        HANDLER.post(task);
    }
}
