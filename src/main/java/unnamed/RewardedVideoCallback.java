/*
 * Video lifecycle events sent from a rewarded adapter to its ad unit: start, completion, reward
 * with its item, or a failed reward.
 */
package unnamed;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

/** What a rewarded video adapter tells its ad unit, by line item unique id. */
public interface RewardedVideoCallback {
    void onVideoStarted(String lineItemId);

    void onVideoCompleted(String lineItemId);

    void onRewarded(String lineItemId, RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed(String lineItemId);
}
