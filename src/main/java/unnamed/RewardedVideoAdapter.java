/*
 * Base for rewarded video network adapters. innerShow calls setConsumed before the subclass plays
 * the ad, which is the same order checkSkipAdAndNotifyResult depends on for skipping late loads.
 * Each load result goes to the superclass first and then, if a listener is set, to
 * mInnerAdListener by line item id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * A rewarded video network adapter; it tells its ad unit of the video through
 * mRewardedVideoCallback, and sets mTId once the reward is granted. It tells its loader of each
 * load result.
 */
public abstract class RewardedVideoAdapter extends SceneAwareAdapter {
    public RewardedVideoAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * Public so the owner can assign it directly; it stays null until assigned.
     */
    public RewardedVideoCallback mRewardedVideoCallback;
    public String mTId;

    /** The network plays its ad. */
    public abstract void show(Activity activity);

    public void innerShow(Activity activity) {
        // Set before show, so the ad counts as consumed even when playback does not start.
        setConsumed();
        show(activity);
    }

    public String getTId() {
        return mTId;
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        if (mInnerAdListener != null) mInnerAdListener.onAdLoaded(mLineItem.getUniqueId());
    }

    @Override
    public void notifyAdLoadFailed(AdError error) {
        super.notifyAdLoadFailed(error);
        if (mInnerAdListener != null) mInnerAdListener.onAdFailedToLoad(mLineItem.getUniqueId(), error);
    }
}
