// Stand-in for the TorneRel ad SDK (no ad network): callbacks of a rewarded video.
package com.tornerel.ads.core.api.listener.newapi.base;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

public class BaseRewardedVideoAdListener {
    public void onAdLoaded(ILineItem lineItem) {
    }

    public void onAdFailedToLoad(AdError error) {
    }

    public void onAdShown(ILineItem lineItem) {
    }

    public void onVideoStarted(ILineItem lineItem) {
    }

    public void onVideoCompleted(ILineItem lineItem) {
    }

    public void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
    }

    public void onRewardFailed(ILineItem lineItem) {
    }

    public void onAdClosed(ILineItem lineItem) {
    }
}
