/*
 * Runs on the main thread to report a fetched progress as a StepStatus holding the status of its
 * first step. Because parseStepArray sorts the steps, that is the step with the lowest step value.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

public final class FetchProgressSuccess implements Runnable {

    public final TaskProgress progress;
    public final FetchProgressTask task;

    public FetchProgressSuccess(TaskProgress progress, FetchProgressTask task) {
        this.progress = progress;
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.callback.onSuccess(new StepStatus(CollectionsKt.first(this.progress.getSteps()).getStatus()));
    }
}
