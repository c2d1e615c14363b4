// Stand-in for the RichOX rewards server/SDK: a withdraw task with its cost and the uses left today.
package com.richox.strategy.normal.bean;

import com.richox.strategy.base.bean.StrategyWithdrawTask;

public class NormalStrategyWithdrawTask extends StrategyWithdrawTask {
    private final String costAssetName;
    private final double costAssets;
    private final int leftCount;

    public NormalStrategyWithdrawTask(String id, double rewardAmount, String costAssetName, double costAssets, int leftCount) {
        super(id, rewardAmount);
        this.costAssetName = costAssetName;
        this.costAssets = costAssets;
        this.leftCount = leftCount;
    }

    /** The asset the withdrawal is paid from. */
    public String getCostAssetName() { return costAssetName; }

    public double getCostAssets() { return costAssets; }

    /** Withdrawals of this task the user has left today (its daily count, and its total count if it has one). */
    public int getLeftCount() { return leftCount; }
}
