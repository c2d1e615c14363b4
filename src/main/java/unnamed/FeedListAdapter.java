/*
 * Feed-list adapter base that reports load results to its InnerAdListener.
 */
package unnamed;

import android.content.Context;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.List;

/** A feed list network adapter. It tells its loader of each load result. */
public abstract class FeedListAdapter extends SceneAwareAdapter {
    public FeedListAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * Each network subclass returns the feeds it has loaded.
     */
    public abstract List<Feed> innerGetFeedList();

    @Override
    public void notifyAdLoaded() {
        // The super call runs first, so the base class handles the result before the loader hears
        // of it.
        super.notifyAdLoaded();
        // The listener is optional; reports are keyed by getUniqueId(), the ad unit id and line
        // item id.
        if (mInnerAdListener != null) mInnerAdListener.onAdLoaded(mLineItem.getUniqueId());
    }

    @Override
    public void notifyAdLoadFailed(AdError error) {
        super.notifyAdLoadFailed(error);
        // The error goes on unchanged; with no listener, only the super call runs.
        if (mInnerAdListener != null) mInnerAdListener.onAdFailedToLoad(mLineItem.getUniqueId(), error);
    }
}
