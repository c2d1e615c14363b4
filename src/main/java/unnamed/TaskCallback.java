/*
 * Receives a step's status on success, or an error code and message.
 */
package unnamed;

public interface TaskCallback {
    void onSuccess(StepStatus result);

    void onFailed(int code, String message);
}
