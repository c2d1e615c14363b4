// Stand-in for the RichOX rewards server/SDK: the strategy config (assets with exchange rates, withdraw tasks).
package com.richox.strategy.normal.bean;

import java.util.List;

public class NormalStrategyConfig {
    private final MissionTaskInfo missionTaskInfo;
    private final List<NormalStrategyWithdrawTask> withdrawTaskList;

    public NormalStrategyConfig(MissionTaskInfo missionTaskInfo, List<NormalStrategyWithdrawTask> withdrawTaskList) {
        this.missionTaskInfo = missionTaskInfo;
        this.withdrawTaskList = withdrawTaskList;
    }

    public MissionTaskInfo getMissionTaskInfo() { return missionTaskInfo; }

    public List<NormalStrategyWithdrawTask> getWithdrawTaskList() { return withdrawTaskList; }

    public static class MissionTaskInfo {
        private final List<StrategyAsset> strategyAssetList;

        public MissionTaskInfo(List<StrategyAsset> strategyAssetList) { this.strategyAssetList = strategyAssetList; }

        public List<StrategyAsset> getStrategyAssetList() { return strategyAssetList; }
    }

    /** An asset; exchangeRate units of it make one yuan. */
    public static class StrategyAsset {
        private final String assetName;
        private final double exchangeRate;

        public StrategyAsset(String assetName, double exchangeRate) {
            this.assetName = assetName;
            this.exchangeRate = exchangeRate;
        }

        public String getAssetName() { return assetName; }

        public double getExchangeRate() { return exchangeRate; }
    }
}
