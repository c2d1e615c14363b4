/*
 * Immutable snapshot of a task's progress. It holds the current and target values, per-status step
 * counts, the reward earned so far, and the step list.
 */
package unnamed;

import java.util.List;

/** A task's progress as TaskProgressManager.parseProgress reads it. */
public final class TaskProgress {
    public final boolean completed;
    public final int current;
    public final int target;
    public final int finalStep;
    public final int stepCount;
    /**
     * Counts of steps with status 2, 1 and 0. Since TaskStep marks status 2 as rewarded,
     * countWithStatus2 is the number of steps already rewarded.
     */
    public final int countWithStatus2;
    public final int countWithStatus1;
    public final int countWithStatus0;
    public final int rewardedAmount;
    public final String rewardType;
    /**
     * Stored as given without a copy, and getSteps returns the same list, so changes to it show
     * through every holder.
     */
    public final List<TaskStep> steps;

    public TaskProgress(boolean completed, int current, int target, int finalStep, int stepCount, int countWithStatus2,
                        int countWithStatus1, int countWithStatus0, int rewardedAmount, String rewardType, List<TaskStep> steps) {
        this.completed = completed;
        this.current = current;
        this.target = target;
        this.finalStep = finalStep;
        this.stepCount = stepCount;
        this.countWithStatus2 = countWithStatus2;
        this.countWithStatus1 = countWithStatus1;
        this.countWithStatus0 = countWithStatus0;
        this.rewardedAmount = rewardedAmount;
        this.rewardType = rewardType;
        this.steps = steps;
    }

    public List<TaskStep> getSteps() {
        return steps;
    }
}
