/*
 * Runs on the main thread to forward a reply's err_no and err_tips to the report task's
 * ProgressCallback. It returns quietly if that callback is null.
 */
package unnamed;

import org.json.JSONObject;

public final class ReportProgressFailure implements Runnable {
    public final JSONObject response;
    public final ReportProgressTask task;

    public ReportProgressFailure(JSONObject response, ReportProgressTask task) {
        this.response = response;
        this.task = task;
    }

    @Override
    public final void run() {
        ProgressCallback progressCallback = this.task.callback;
        if (progressCallback == null) {
            return;
        }
        // Absent keys become 0 and an empty string because of optInt and optString.
        progressCallback.onFailed(this.response.optInt("err_no"), this.response.optString("err_tips"));
    }
}
