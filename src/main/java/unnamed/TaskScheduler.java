/*
 * Singleton queue of deferred runnables. Any code can add to pending, and runPending drains it on
 * the calling thread.
 */
package unnamed;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Holds the SDK's deferred tasks until runPending runs them (SdkCore: every five minutes). */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    public final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void runPending() {
        // Polls until the queue is empty, so tasks added while draining also run in the same pass,
        // and each task runs once.
        for (Runnable task; (task = pending.poll()) != null; ) {
            try {
                task.run();
            } catch (Exception | Error e) {
                LogUtil.e("TaskScheduler", "task failed: " + e);
            }
        }
    }
}
