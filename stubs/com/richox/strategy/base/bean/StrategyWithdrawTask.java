// Stand-in for the RichOX rewards server/SDK: a withdraw task (id and the cash it pays).
package com.richox.strategy.base.bean;

public class StrategyWithdrawTask {
    private final String id;
    private final double rewardAmount;

    public StrategyWithdrawTask(String id, double rewardAmount) {
        this.id = id;
        this.rewardAmount = rewardAmount;
    }

    public String getId() { return id; }

    public double getRewardAmount() { return rewardAmount; }
}
