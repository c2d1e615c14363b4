/*
 * Posts a task key and a caller-chosen step value to the progress-report URL, parses the updated
 * progress from the reply and posts the result to the main-thread handler. A parsed progress goes
 * to ReportProgressSuccess and a nonzero err_no goes to ReportProgressFailure. Every other reply
 * becomes a -100 "response illegal" failure, and each posted runnable checks the ProgressCallback
 * for null before calling it.
 */
package unnamed;

import com.bytedance.ug.product.luckycat.impl.config.LuckyCatToBConfigManager;

import org.json.JSONObject;

public final class ReportProgressTask implements Runnable {
    public final String taskKey;
    public final int stepValue;
    public final ProgressCallback callback;

    public ReportProgressTask(String taskKey, int stepValue, ProgressCallback callback) {
        this.taskKey = taskKey;
        this.stepValue = stepValue;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String url = LuckyCatToBConfigManager.getInstance().addCommonParams("https://tasks.example/luckycat/open/v1/custom/report_progress", true);
            JSONObject body = new JSONObject();
            body.put("task_key", this.taskKey);
            // The stepValue is sent exactly as given. The reply's step_value is what parseProgress
            // later treats as the current step.
            body.put("step_value", this.stepValue);
            // A null or empty reply skips parsing and ends in the failure posted at the bottom of
            // run.
            String responseText = LuckyCatToBConfigManager.getInstance().executePost(20480, url, body);
            if (responseText != null) {
                String text = responseText.length() > 0 ? responseText : null;
                if (text != null) {
                    // A reply that is not a JSON object throws JSONException, which leaves run
                    // through the catch below rather than through a callback.
                    JSONObject res = new JSONObject(text);
                    // A missing err_no counts as 0, so the success path is taken.
                    if (res.optInt("err_no") == 0) {
                        JSONObject data = res.optJSONObject("data");
                        if (data != null) {
                            // Returns null when the data object lacks step_value or has no
                            // non-empty reward_steps array.
                            TaskProgress progress = TaskProgressManager.INSTANCE.parseProgress(data);
                            if (progress != null) {
                                TaskProgressManager.mainHandler.post(new ReportProgressSuccess(progress, this));
                                return;
                            }
                        }
                        // This point is reached when data is missing or holds no step_value or an
                        // empty reward_steps.
                        TaskProgressManager.mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                ProgressCallback progressCallback = ReportProgressTask.this.callback;
                                if (progressCallback == null) {
                                    return;
                                }
                                progressCallback.onFailed(-100, "response illegal");
                            }
                        });
                        return;
                    }
                    TaskProgressManager.mainHandler.post(new ReportProgressFailure(res, this));
                    return;
                }
            }
            // Reached only when the response text is null or empty.
            TaskProgressManager.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    ProgressCallback progressCallback = ReportProgressTask.this.callback;
                    if (progressCallback == null) {
                        return;
                    }
                    progressCallback.onFailed(-100, "response illegal");
                }
            });
        } catch (Throwable thrown) {
            // The throwable is rethrown unchanged; no failure callback is posted for it.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
