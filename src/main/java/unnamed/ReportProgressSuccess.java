/*
 * Runs on the main thread to hand the TaskProgress parsed after a progress report to the task's
 * ProgressCallback. It skips the call when the callback is null.
 */
package unnamed;

public final class ReportProgressSuccess implements Runnable {
    public final TaskProgress progress;
    public final ReportProgressTask task;

    public ReportProgressSuccess(TaskProgress progress, ReportProgressTask task) {
        this.progress = progress;
        this.task = task;
    }

    @Override
    public final void run() {
        ProgressCallback progressCallback = this.task.callback;
        if (progressCallback == null) {
            return;
        }
        progressCallback.onSuccess(this.progress);
    }
}
