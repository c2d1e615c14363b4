/*
 * Runs on the main thread to report the single step returned by a done report as a StepStatus
 * built from that step's status.
 */
package unnamed;

public final class ReportDoneSuccess implements Runnable {
    public final TaskStep step;
    public final ReportDoneTask task;

    public ReportDoneSuccess(TaskStep step, ReportDoneTask task) {
        this.step = step;
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.callback.onSuccess(new StepStatus(this.step.getStatus()));
    }
}
