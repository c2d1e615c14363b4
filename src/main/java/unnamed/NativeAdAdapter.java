/*
 * Base for native ad network adapters. Subclasses build the ad view in the four-argument method,
 * and the overloads fill in defaults: the adapter's own mContext and a null layout. Each load
 * result is first handled by the superclass and then, if a listener is set, passed to
 * mInnerAdListener keyed by the line item's unique id.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * A native network adapter; it draws its ad in the given context and layout, by default its own
 * and none. It tells its loader of each load result.
 */
public abstract class NativeAdAdapter extends SceneAwareAdapter {
    public NativeAdAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * The layout may be null whenever a caller uses an overload without one, so implementations
     * must draw a default layout.
     */
    public abstract View innerGetAdView(Context context, NativeAdLayout layout);

    public View innerGetAdView() {
        return innerGetAdView(mContext, null);
    }

    public View innerGetAdView(NativeAdLayout layout) {
        return innerGetAdView(mContext, layout);
    }

    public View innerGetAdView(Context context) {
        return innerGetAdView(context, null);
    }

    @Override
    public void notifyAdLoaded() {
        super.notifyAdLoaded();
        // Runs only after the superclass handling, so the loader hears of the load last.
        if (mInnerAdListener != null) mInnerAdListener.onAdLoaded(mLineItem.getUniqueId());
    }

    @Override
    public void notifyAdLoadFailed(AdError error) {
        super.notifyAdLoadFailed(error);
        if (mInnerAdListener != null) mInnerAdListener.onAdFailedToLoad(mLineItem.getUniqueId(), error);
    }
}
