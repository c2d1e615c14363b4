/*
 * Reports one completed step for a task key by posting step_value 1 to the progress-report URL,
 * then posts the outcome to the main-thread handler. Success needs err_no 0 and a
 * data.reward_steps array with exactly one entry; that step goes to ReportDoneSuccess. A nonzero
 * err_no goes to ReportDoneFailure. A missing data object, a missing reward_steps or any other
 * array length, and a null or empty reply all end in a -100 "response illegal" failure.
 */
package unnamed;

import com.bytedance.ug.product.luckycat.impl.config.LuckyCatToBConfigManager;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportDoneTask implements Runnable {
    public final String taskKey;
    public final TaskCallback callback;

    public ReportDoneTask(String taskKey, TaskCallback callback) {
        this.taskKey = taskKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            String url = LuckyCatToBConfigManager.getInstance().addCommonParams("https://tasks.example/luckycat/open/v1/custom/report_progress", true);
            JSONObject body = new JSONObject();
            body.put("task_key", this.taskKey);
            // The step value is fixed at 1 here. ReportProgressTask sends a caller-chosen value to
            // the same URL.
            body.put("step_value", 1);
            String responseText = LuckyCatToBConfigManager.getInstance().executePost(20480, url, body);
            if (responseText != null) {
                String text = responseText.length() > 0 ? responseText : null;
                // posted stays null unless the success runnable was posted. A null value after the
                // step lookup lets control fall through to the "response illegal" failure below.
                Boolean posted = null;
                if (text != null) {
                    JSONObject res = new JSONObject(text);
                    if (res.optInt("err_no") == 0) {
                        JSONObject data = res.optJSONObject("data");
                        if (data != null) {
                            JSONArray rewardSteps = data.optJSONArray("reward_steps");
                            if (rewardSteps != null) {
                                // only a response with exactly one step is accepted
                                if (!(rewardSteps.length() == 1)) {
                                    rewardSteps = null;
                                }
                                if (rewardSteps != null) {
                                    // With exactly one entry, parseStepArray either yields one
                                    // step or throws JSONException when that entry is not an
                                    // object, so firstOrNull returns that single step.
                                    TaskStep taskStep = CollectionsKt.firstOrNull(TaskProgressManager.INSTANCE.parseStepArray(rewardSteps));
                                    if (taskStep != null) {
                                        posted = TaskProgressManager.mainHandler.post(new ReportDoneSuccess(taskStep, this));
                                    }
                                    if (posted != null) {
                                        posted.booleanValue();
                                        // Once the success runnable is posted, run ends here
                                        // whatever post returned.
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached when data or reward_steps is missing or the array does not hold
                        // exactly one step.
                        TaskProgressManager.mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                TaskCallback taskCallback = ReportDoneTask.this.callback;
                                if (taskCallback == null) {
                                    return;
                                }
                                taskCallback.onFailed(-100, "response illegal");
                            }
                        });
                        return;
                    }
                    TaskProgressManager.mainHandler.post(new ReportDoneFailure(res, this));
                    return;
                }
            }
            // Reached only when the response text is null or empty.
            TaskProgressManager.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    TaskCallback taskCallback = ReportDoneTask.this.callback;
                    if (taskCallback == null) {
                        return;
                    }
                    taskCallback.onFailed(-100, "response illegal");
                }
            });
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException pass through unchanged, so none of the
            // posted callbacks runs for them.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
