/*
 * Implements RewardAdapter on top of TorneRelAdLoader, which hands back the rewarded video object
 * for a placement. load starts a load only when nothing is ready. show reports through a
 * RewardListener once an ad is ready, loading one first if needed. play shows the ad, loading it
 * first if needed, passes its events on to an AdCallback, and starts a reload after the ad closes
 * so a later play can show at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Rewarded videos through the TorneRel SDK, one ad object per placement.
 */
public class RewardAdapterImpl implements RewardAdapter {
    @Override
    public boolean isReady(Context context, String tid) {
        return TorneRelAdLoader.getRewardedVideoAd(context, tid).isReady();
    }

    @Override
    public void load(Context context, String tid) {
        RewardedVideoAd ad = TorneRelAdLoader.getRewardedVideoAd(context, tid);
        // Loads only when nothing is ready, so repeated calls do not start extra loads.
        if (!ad.isReady()) ad.loadAd();
    }

    @Override
    public void show(Context context, String tid, RewardListener listener) {
        RewardedVideoAd ad = TorneRelAdLoader.getRewardedVideoAd(context, tid);
        if (ad.isReady()) {
            // The ad is already ready, so success is reported at once with the ad object and the
            // listener below is never attached.
            if (listener != null) listener.onRewardGranted(ad);
            return;
        }
        ad.setAdListener(new BaseRewardedVideoAdListener() {
            @Override
            public void onAdLoaded(ILineItem lineItem) {
                if (listener != null) listener.onRewardGranted(ad);
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                if (listener != null) listener.onRewardFailed(error.getErrorCode(), error.getErrorMessage());
            }
        });
        ad.loadAd();
    }

    @Override
    public void play(Activity activity, String tid, AdCallback callback) {
        RewardedVideoAd ad = TorneRelAdLoader.getRewardedVideoAd(activity, tid);
        ad.setAdListener(new BaseRewardedVideoAdListener() {
            // Records whether onRewarded fired, so onAdClosed can tell the callback whether the
            // reward was earned.
            private boolean rewarded;
            // Cleared in onAdShown.
            private boolean showPending = true;

            @Override
            public void onAdLoaded(ILineItem lineItem) {
                // Only the load this play waits for is shown; the reload after closing is not.
                if (showPending) ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                // A failed load reaches the callback as a reward failure with a null line item, so
                // the callback must accept null.
                callback.onRewardFailed(null);
            }

            @Override
            public void onAdShown(ILineItem lineItem) {
                showPending = false;
                callback.onAdShown(lineItem);
            }

            @Override
            public void onRewarded(ILineItem lineItem, RewardedVideoAd.RewardItem rewardItem) {
                rewarded = true;
                callback.onRewarded(lineItem, rewardItem);
            }

            @Override
            public void onRewardFailed(ILineItem lineItem) {
                callback.onRewardFailed(lineItem);
            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                callback.onAdClosed(lineItem, rewarded);
                // Preloads the next video. This listener stays attached, and because showPending
                // is now false, that load completes without being shown.
                ad.loadAd();
            }
        });
        // With a cached ad the video shows at once. Otherwise onAdLoaded shows it when the load
        // finishes.
        if (ad.isReady()) {
            ad.show(activity);
        } else {
            ad.loadAd();
        }
    }
}
