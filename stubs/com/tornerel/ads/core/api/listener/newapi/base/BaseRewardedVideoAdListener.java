// Stand-in for the TorneRel ad SDK (no ad network): the video callbacks of a rewarded video, with the line item that served it.
package com.tornerel.ads.core.api.listener.newapi.base;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;

public class BaseRewardedVideoAdListener {
    public void onVideoStarted(ILineItem item) {
    }

    public void onVideoCompleted(ILineItem item) {
    }

    public void onRewarded(ILineItem item, RewardedVideoAd.RewardItem reward) {
    }

    public void onRewardFailed(ILineItem item) {
    }
}
