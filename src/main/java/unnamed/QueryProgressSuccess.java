/*
 * Runs on the main thread to deliver the whole parsed TaskProgress to the query task's
 * ProgressCallback. The delivery is skipped when no callback was given.
 */
package unnamed;

public final class QueryProgressSuccess implements Runnable {

    public final TaskProgress progress;
    public final QueryProgressTask task;

    public QueryProgressSuccess(TaskProgress progress, QueryProgressTask task) {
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
