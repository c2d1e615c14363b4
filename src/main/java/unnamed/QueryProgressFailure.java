/*
 * Runs on the main thread to pass a reply's err_no and err_tips to the query task's
 * ProgressCallback. It does nothing when that callback is null.
 */
package unnamed;

import org.json.JSONObject;

public final class QueryProgressFailure implements Runnable {

    public final JSONObject response;
    public final QueryProgressTask task;

    public QueryProgressFailure(JSONObject response, QueryProgressTask task) {
        this.response = response;
        this.task = task;
    }

    @Override
    public final void run() {
        ProgressCallback progressCallback = this.task.callback;
        if (progressCallback == null) {
            return;
        }
        // Missing keys arrive as 0 and an empty string, because optInt and optString are used
        // here.
        progressCallback.onFailed(this.response.optInt("err_no"), this.response.optString("err_tips"));
    }
}
