/*
 * Immutable reward step with getters for the values TaskProgress collects.
 */
package unnamed;

/** One reward step of a task: reached at stepValue, paying rewardAmount of rewardType; status 2 = rewarded. */
public final class TaskStep {
    /**
     * desc has no getter, so it is read through the public field.
     */
    public final String desc;
    public final int stepValue;
    public final String rewardType;
    public final int rewardAmount;
    public final int status;

    public TaskStep(String desc, int stepValue, String rewardType, int rewardAmount, int status) {
        this.desc = desc;
        this.stepValue = stepValue;
        this.rewardType = rewardType;
        this.rewardAmount = rewardAmount;
        this.status = status;
    }

    public int getStepValue() {
        return stepValue;
    }

    public String getRewardType() {
        return rewardType;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getStatus() {
        return status;
    }
}
