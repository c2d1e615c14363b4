/*
 * Runs a display task inline or through a Handler.
 */
package unnamed;

import android.os.Handler;

public final class LoadTask {
    /** Runs the task at once when sync, else on the handler's thread. */
    public static void runTask(Runnable task, boolean sync, Handler handler, ImageEngine engine) {
        if (sync) {
            task.run();
        } else {
            // Runs on the handler's looper thread after the tasks already queued there.
            handler.post(task);
        }
    }
}
