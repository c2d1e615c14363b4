// Stand-in for the RichOX rewards server/SDK: what a mission paid (the asset and the amount added).
package com.richox.strategy.normal.bean;

public class NormalMissionResult {
    private final String assetName;
    private final double deltaAmount;

    public NormalMissionResult(String assetName, double deltaAmount) {
        this.assetName = assetName;
        this.deltaAmount = deltaAmount;
    }

    public String getAssetName() { return assetName; }

    public double getDeltaAmount() { return deltaAmount; }
}
