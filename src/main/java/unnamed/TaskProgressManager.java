/*
 * Entry point for task progress. Its four request methods each hand a network task to
 * TaskExecutor. Those tasks call parseProgress and parseStepArray to turn reply JSON into
 * TaskProgress and TaskStep values, then post results through the shared mainHandler.
 * parseStepArray returns steps sorted by ascending step value, and parseProgress relies on that
 * order to pick the first, last and next step.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaskProgressManager {
    /**
     * Bound to the main looper when the class loads, so every runnable the tasks post here runs on
     * the main thread. The field is a mutable static that is read each time a task posts.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final TaskProgressManager INSTANCE = new TaskProgressManager();

    /**
     * Returns null when step_value is absent or reward_steps is missing or empty; otherwise it
     * derives every statistic from the sorted steps. Example: step values 1, 3 and 5 with statuses
     * 2, 0 and 0, and a step_value of 3. That gives not completed, target 5, final 5, count 3,
     * status counts 1, 0 and 2, and a rewarded amount equal to the first step's reward_amount.
     */
    public final TaskProgress parseProgress(JSONObject res) throws JSONException {
        if (!res.has("step_value")) {
            return null;
        }
        int currentStep = res.optInt("step_value");
        JSONArray rewardSteps = res.optJSONArray("reward_steps");
        if (rewardSteps != null) {
            if (!(rewardSteps.length() > 0)) {
                rewardSteps = null;
            }
            if (rewardSteps != null) {
                List<TaskStep> steps = INSTANCE.parseStepArray(rewardSteps);
                // Completion means the current value has reached the largest step value, which is
                // the last step after sorting.
                boolean completed = currentStep >= CollectionsKt.last(steps).getStepValue();
                int targetStep;
                if (completed) {
                    targetStep = CollectionsKt.last(steps).getStepValue();
                } else {
                    // the first step whose value lies beyond the current one
                    Iterator<TaskStep> iterator = steps.iterator();
                    TaskStep step;
                    // The loop cannot run out of steps here. Not being completed means the last
                    // step's value exceeds currentStep, so at least that step matches.
                    do {
                        if (!iterator.hasNext()) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                        step = iterator.next();
                    } while (step.getStepValue() <= currentStep);
                    targetStep = step.getStepValue();
                }
                int finalStep = CollectionsKt.last(steps).getStepValue();
                int stepCount = steps.size();
                int countWithStatus2 = 0;
                for (TaskStep step : steps) {
                    // The counter only goes negative after passing Integer.MAX_VALUE, and
                    // throwCountOverflow reports that case.
                    if (step.getStatus() == 2 && ++countWithStatus2 < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
                int countWithStatus1 = 0;
                for (TaskStep step : steps) {
                    if (step.getStatus() == 1 && ++countWithStatus1 < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
                int countWithStatus0 = 0;
                for (TaskStep step : steps) {
                    if (step.getStatus() == 0 && ++countWithStatus0 < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
                // sum of the reward amounts of the steps with status 2
                int rewardedAmount = 0;
                for (TaskStep step : steps) {
                    rewardedAmount += step.getStatus() == 2 ? step.getRewardAmount() : 0;
                }
                // The reward type is read only from the lowest step; the other steps' types are
                // not compared.
                String rewardType = CollectionsKt.first(steps).getRewardType();
                return new TaskProgress(completed, currentStep, targetStep, finalStep, stepCount, countWithStatus2, countWithStatus1, countWithStatus0, rewardedAmount, rewardType, steps);
            }
        }
        return null;
    }

    /**
     * Builds one TaskStep per array element, in index order, and returns them sorted by step
     * value.
     */
    public final List<TaskStep> parseStepArray(JSONArray array) throws JSONException {
        ArrayList<TaskStep> stepList = new ArrayList<>();
        Iterator<Integer> it = RangesKt.until(0, array.length()).iterator();
        while (it.hasNext()) {
            int index = ((IntIterator) it).nextInt();
            // getJSONObject throws JSONException for an element that is not an object. Missing
            // fields become an empty string or 0 through optString and optInt.
            JSONObject step = array.getJSONObject(index);
            String desc = step.optString("desc");
            int stepValue = step.optInt("step_value");
            String rewardType = step.optString("reward_type");
            stepList.add(new TaskStep(desc, stepValue, rewardType, step.optInt("reward_amount"), step.optInt("step_status")));
        }
        // sortedWith returns a new list; for example, step values 5, 1 and 3 come back as 1, 3 and
        // 5.
        return CollectionsKt.sortedWith(stepList, new StepComparator<>());
    }

    public final void reportProgress(String taskKey, int stepValue, ProgressCallback callback) {
        // Returns at once; the outcome reaches the callback later through mainHandler.
        TaskExecutor.execute(new ReportProgressTask(taskKey, stepValue, callback));
    }

    public final void queryProgress(String taskKey, ProgressCallback callback) {
        TaskExecutor.execute(new QueryProgressTask(taskKey, callback));
    }

    public final void fetchProgress(String taskKey, TaskCallback callback) {
        // The TaskCallback given here receives the status of the lowest step rather than the whole
        // progress.
        TaskExecutor.execute(new FetchProgressTask(taskKey, callback));
    }

    public final void reportTaskDone(String taskKey, TaskCallback callback) {
        // The TaskCallback is notified with the status of the single step that the reply returns.
        TaskExecutor.execute(new ReportDoneTask(taskKey, callback));
    }
}
