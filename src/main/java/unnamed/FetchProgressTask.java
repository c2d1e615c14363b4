/*
 * Sends a task key to the progress-query URL, parses the reply and posts the outcome to the
 * main-thread handler. A parsed progress goes to FetchProgressSuccess, a nonzero err_no goes to
 * FetchProgressFailure, and any other reply becomes a -100 "response illegal" failure. The
 * callback is only invoked from these posted runnables, never directly from run.
 */
package unnamed;

import com.bytedance.ug.product.luckycat.impl.config.LuckyCatToBConfigManager;

import org.json.JSONObject;

public final class FetchProgressTask implements Runnable {
    public final String taskKey;
    public final TaskCallback callback;

    public FetchProgressTask(String taskKey, TaskCallback callback) {
        this.taskKey = taskKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // The config manager appends its shared query parameters to the request URL before the
            // post is made.
            String url = LuckyCatToBConfigManager.getInstance().addCommonParams("https://tasks.example/luckycat/open/v1/custom/query_progress", true);
            JSONObject body = new JSONObject();
            body.put("task_key", this.taskKey);
            // A null or empty response text skips parsing and ends in the "response illegal"
            // failure posted at the bottom of run.
            String responseText = LuckyCatToBConfigManager.getInstance().executePost(20480, url, body);
            if (responseText != null) {
                String text = responseText.length() > 0 ? responseText : null;
                if (text != null) {
                    // The JSONObject constructor throws JSONException for text that is not a JSON
                    // object. That exception is rethrown by the catch below, and no callback is
                    // posted for it.
                    JSONObject res = new JSONObject(text);
                    // optInt reads a missing err_no as 0, so a reply without that key is treated
                    // as a success.
                    if (res.optInt("err_no") == 0) {
                        JSONObject data = res.optJSONObject("data");
                        if (data != null) {
                            TaskProgress progress = TaskProgressManager.INSTANCE.parseProgress(data);
                            if (progress != null) {
                                TaskProgressManager.mainHandler.post(new FetchProgressSuccess(progress, this));
                                return;
                            }
                        }
                        // This point is reached when data is missing or has no step_value or no
                        // non-empty reward_steps.
                        TaskProgressManager.mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                FetchProgressTask.this.callback.onFailed(-100, "response illegal");
                            }
                        });
                        return;
                    }
                    TaskProgressManager.mainHandler.post(new FetchProgressFailure(res, this));
                    return;
                }
            }
            TaskProgressManager.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    FetchProgressTask.this.callback.onFailed(-100, "response illegal");
                }
            });
        } catch (Throwable thrown) {
            // Every throwable, including the checked JSONException, leaves run unchanged through
            // rethrow, which satisfies the compiler without wrapping the exception.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
