// Stand-in for the TorneRel ad SDK (no ad network): a rewarded video. Played to its end (5 s), it
// reports the reward.
package com.tornerel.ads.core.api.ad;

import com.tornerel.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener;
import com.tornerel.ads.core.api.model.AdType;

public class RewardedVideoAd extends FullScreenAd {
    private BaseRewardedVideoAdListener listener = new BaseRewardedVideoAdListener();

    public RewardedVideoAd(String adUnitId) {
        super(adUnitId, AdType.RewardedVideo);
    }

    public void setAdListener(BaseRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded(lineItem);
    }

    @Override
    void onShown() {
        listener.onAdShown(lineItem);
        listener.onVideoStarted(lineItem);
    }

    @Override
    long playMillis() {
        return 5000;
    }

    @Override
    void onPlayed() {
        listener.onVideoCompleted(lineItem);
        listener.onRewarded(lineItem, new RewardItem());
    }

    @Override
    void onClosed() {
        listener.onAdClosed(lineItem);
    }

    public static class RewardItem {
    }
}
