package unnamed;

/** The status of a task's step (2 = rewarded). */
public final class RewardResult2 {
    public final int status;

    public RewardResult2(int status) {
        this.status = status;
    }
}
