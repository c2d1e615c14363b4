// Stand-in for the TorneRel ad SDK (no ad network): the callbacks of a rewarded video (first API).
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

public interface RewardedVideoAdListener extends AdListener {
    void onVideoStarted();

    void onVideoCompleted();

    void onRewarded(RewardedVideoAd.RewardItem item);

    void onRewardFailed();
}
