/*
 * Sends a task key to the progress-query URL and posts the result to the main-thread handler.
 * Unlike the fetch task, it delivers the full TaskProgress to a ProgressCallback, and every posted
 * runnable checks that callback for null before calling it. A parsed progress goes to
 * QueryProgressSuccess, a nonzero err_no goes to QueryProgressFailure, and every other reply
 * becomes a -100 "response illegal" failure.
 */
package unnamed;

import com.bytedance.ug.product.luckycat.impl.config.LuckyCatToBConfigManager;

import org.json.JSONObject;

public final class QueryProgressTask implements Runnable {
    public final String taskKey;
    public final ProgressCallback callback;

    public QueryProgressTask(String taskKey, ProgressCallback callback) {
        this.taskKey = taskKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // Common parameters from the config manager are appended to the URL before the request
            // is made.
            String url = LuckyCatToBConfigManager.getInstance().addCommonParams("https://tasks.example/luckycat/open/v1/custom/query_progress", true);
            JSONObject body = new JSONObject();
            body.put("task_key", this.taskKey);
            // A null or empty reply is not parsed; it falls through to the "response illegal"
            // failure posted at the end.
            String responseText = LuckyCatToBConfigManager.getInstance().executePost(20480, url, body);
            if (responseText != null) {
                String text = responseText.length() > 0 ? responseText : null;
                if (text != null) {
                    // Text that is not a JSON object throws JSONException here. That exception
                    // propagates through the catch below instead of reaching the callback.
                    JSONObject res = new JSONObject(text);
                    // A reply without err_no reads as 0 and takes the success branch.
                    if (res.optInt("err_no") == 0) {
                        JSONObject data = res.optJSONObject("data");
                        if (data != null) {
                            // parseProgress returns null when step_value is absent or reward_steps
                            // is missing or empty.
                            TaskProgress progress = TaskProgressManager.INSTANCE.parseProgress(data);
                            if (progress != null) {
                                TaskProgressManager.mainHandler.post(new QueryProgressSuccess(progress, this));
                                return;
                            }
                        }
                        // This point is reached when data is missing or has no usable progress.
                        TaskProgressManager.mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                ProgressCallback progressCallback = QueryProgressTask.this.callback;
                                if (progressCallback == null) {
                                    return;
                                }
                                progressCallback.onFailed(-100, "response illegal");
                            }
                        });
                        return;
                    }
                    TaskProgressManager.mainHandler.post(new QueryProgressFailure(res, this));
                    return;
                }
            }
            // Reached only for a null or empty response text.
            TaskProgressManager.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    ProgressCallback progressCallback = QueryProgressTask.this.callback;
                    if (progressCallback == null) {
                        return;
                    }
                    progressCallback.onFailed(-100, "response illegal");
                }
            });
        } catch (Throwable thrown) {
            // Rethrows the caught throwable as it is, with no wrapping, so callers see the
            // original type, checked or not.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
