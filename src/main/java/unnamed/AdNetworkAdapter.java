/*
 * A network subclass implements loadAd and reports back through notifyAdLoaded or
 * notifyAdLoadFailed, while callers drive it through innerLoadAd, innerIsReady, setShow and
 * setConsumed. All of these share one Status object, whose flags decide whether a new load may
 * start and whether the ad can be handed out. setShow also feeds CapManager, so the impression
 * counts used for cap and pace checks come from here. The listeners, network configs and ad config
 * are public fields set from outside.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.UUID;

/** The root of every network adapter: one line item's ad, its load and its state. */
public abstract class AdNetworkAdapter {
    public final String TAG = getClass().getSimpleName();
    public final Context mContext;
    public final LineItem mLineItem;
    public final Status mStatus = new Status();
    public InnerAdListener mInnerAdListener;
    public AdListener mAdListener;
    public NetworkConfigs mNetworkConfigs;
    public Object mAdConfig;
    public SecondaryLineItem mSecondaryLineItem;
    /**
     * Renewed with a random UUID by every innerLoadAd, so it names the latest load attempt, not
     * the line item.
     */
    public String mLineItemRequestId;

    public AdNetworkAdapter(Context context, ILineItem lineItem) {
        mContext = context;
        // The ILineItem is cast to LineItem, so any other implementation fails here with
        // ClassCastException.
        mLineItem = (LineItem) lineItem;
    }

    /** The network's own load; it answers through notifyAdLoaded or notifyAdLoadFailed. */
    public abstract void loadAd();

    /** Starts a load; false when one is running or the network refuses to start. */
    public boolean innerLoadAd() {
        // A second call while the first load is still pending is refused, so one adapter never
        // runs two loads at once.
        if (mStatus.loading) return false;
        mStatus.loading = true;
        // Clears the previous result, so an ad loaded and shown earlier isn't reported ready
        // during the new load.
        mStatus.loaded = mStatus.timeout = mStatus.consumed = false;
        mStatus.loadStartTime = SystemClock.uptimeMillis();
        mLineItemRequestId = UUID.randomUUID().toString();
        try {
            loadAd();
            return true;
        } catch (Exception | Error e) {
            LogUtil.e(TAG, "Load Failed: " + e);
            mStatus.loading = false;
            return false;
        }
    }

    public boolean innerIsReady() {
        // Ready means loaded and not yet taken; setConsumed ends readiness without a new load.
        return mStatus.loaded && !mStatus.consumed;
    }

    /** A network that bids overrides this to tell when its bid is in. */
    public boolean innerIsHeaderBiddingReady() {
        return false;
    }

    public Status getStatus() {
        return mStatus;
    }

    public AdListener getListener() {
        return mAdListener;
    }

    /** Seconds a load may take. */
    public int getMaxLoadTime() {
        // The request timeout in ms is cut to whole seconds, e.g. 2500 ms gives 2.
        return (int) (mLineItem.getRequestTimeOut() / 1000);
    }

    public SecondaryLineItem getSecondaryLineItem() {
        return mSecondaryLineItem;
    }

    public String getLineItemRequestId() {
        return mLineItemRequestId;
    }

    /** The network's own ad object, where it has one. */
    public Object getNetworkAd() {
        return null;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        mNetworkConfigs = networkConfigs;
    }

    public void setAdConfig(Object adConfig) {
        mAdConfig = adConfig;
    }

    public void setConsumed() {
        mStatus.consumed = true;
    }

    public void setShow() {
        mStatus.showTime = System.currentTimeMillis();
        // The impression time recorded here is what CapManager.isOverImpCap and isInImpPace count
        // later.
        CapManager.getInstance().recordImp(mLineItem);
    }

    public void setCallShow() {
        mStatus.callShown = true;
    }

    /**
     * Reads loadedTime, so recordLoadedTime must have run after the load started; both times are
     * uptime ms.
     */
    public void logLoadSpentTime() {
        LogUtil.d(TAG, "Load Spent Time: " + (mStatus.loadedTime - mStatus.loadStartTime) + "ms");
    }

    public void notifyAdLoaded() {
        mStatus.loading = false;
        mStatus.loaded = true;
    }

    public void notifyAdLoadFailed(AdError error) {
        mStatus.loading = mStatus.loaded = false;
        LogUtil.e(TAG, "Load Failed: " + error);
    }

    public void notifyAdShown() {
    }

    public void notifyAdClicked() {
    }

    public void notifyAdClosed() {
    }

    /** Load times are uptime ms, show and skip times wall-clock ms. */
    public static class Status {
        public boolean loading, loaded, timeout, consumed, skipped, callShown;
        public long loadStartTime, loadedTime, showTime, skipTime;

        public boolean isLoading() {
            return loading;
        }

        public boolean isTimeout() {
            return timeout;
        }

        public void setSkipped(boolean skipped) {
            this.skipped = skipped;
        }

        public void recordSkip() {
            skipped = true;
            skipTime = System.currentTimeMillis();
        }

        /**
         * Time from show to skip, e.g. shown at 1000 and skipped at 6000 gives 5000; 0 when never
         * shown.
         */
        public long getSkipSpentTime() {
            return showTime > 0 ? skipTime - showTime : 0;
        }

        public long getShowTime() {
            return showTime;
        }

        public void recordLoadedTime() {
            loadedTime = SystemClock.uptimeMillis();
        }
    }
}
