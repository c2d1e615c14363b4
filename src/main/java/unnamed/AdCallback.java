/*
 * Every method has an empty default, so a screen overrides only the events it cares about, and the
 * others do nothing.
 */
package unnamed;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * What a screen hears of a rewarded video it plays: shown, the ad network's reward, the mission
 * result with its prize, closed.
 */
public interface AdCallback {
    default void onAdShown(ILineItem lineItem) {
    }

    default void onAdClosed(ILineItem lineItem, boolean rewarded) {
    }

    default void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
    }

    default void onRewardFailed(ILineItem lineItem) {
    }

    default void onReward(RewardResult result, double prizeAmount) {
    }

    /**
     * Callers with no prize amount land here, and it passes 0.0 as the prize.
     */
    default void onReward(RewardResult result) {
        onReward(result, 0.0);
    }
}
