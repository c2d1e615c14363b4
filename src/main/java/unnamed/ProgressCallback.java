/*
 * Receives a task's parsed progress, or an error code and message.
 */
package unnamed;

public interface ProgressCallback {
    void onSuccess(TaskProgress progress);

    void onFailed(int code, String message);
}
