package unnamed;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

/** What a rewarded video adapter tells its ad unit, by line item unique id. */
public interface RewardedVideoCallback {
    void onVideoStarted2(String lineItemId);

    void onVideoCompleted2(String lineItemId);

    void onRewarded2(String lineItemId, RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed2(String lineItemId);
}
