/*
 * Immutable holder for a single step's status code, delivered to TaskCallback.onSuccess.
 */
package unnamed;

/** The status of a task's step (2 = rewarded). */
public final class StepStatus {
    public final int status;

    public StepStatus(int status) {
        this.status = status;
    }
}
