/*
 * Load results go first to the base class, which updates Status, and then to the inner listener by
 * the line item's unique id, so a listener that checks readiness sees the new state. With no
 * listener, the result only lands in Status.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/** A banner network adapter. It tells its loader of each load result. */
public abstract class BannerAdapter extends SceneAwareAdapter {
    public BannerAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public abstract View innerGetAdView();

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
