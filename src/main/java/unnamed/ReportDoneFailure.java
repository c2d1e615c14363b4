/*
 * Runs on the main thread to report a nonzero err_no and its err_tips from a done report to the
 * owning task's callback.
 */
package unnamed;

import org.json.JSONObject;

public final class ReportDoneFailure implements Runnable {

    public final JSONObject response;
    public final ReportDoneTask task;

    public ReportDoneFailure(JSONObject response, ReportDoneTask task) {
        this.response = response;
        this.task = task;
    }

    @Override
    public final void run() {
        TaskCallback taskCallback = this.task.callback;
        // optInt and optString yield 0 and an empty string when the reply lacks these keys.
        int errNo = this.response.optInt("err_no");
        String errTips = this.response.optString("err_tips");
        taskCallback.onFailed(errNo, errTips);
    }
}
