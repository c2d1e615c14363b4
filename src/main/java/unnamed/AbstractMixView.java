/*
 * A subclass sets mAdUnit and mAdListener, then calls loadAd. Each loadAd stops the previous
 * loader and builds a new AdUnitLoader with the global line item filter and this view as its
 * result receiver. The loader reports back through onAdLoaded and onAdFailedToLoad, which forward
 * to mAdListener on the main thread. getReadyAdapter then picks the adapter to show, and destroy
 * ends the load and drops the references.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;

/**
 * An ad unit of one kind: it loads the line items of mAdUnit through an AdUnitLoader, tells
 * mAdListener the outcome and hands out the ready adapter.
 */
public abstract class AbstractMixView<T extends AdNetworkAdapter> implements AdLoadResult<T> {
    public final String TAG = getClass().getSimpleName();
    public final Context mContext;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public NetworkConfigs mNetworkConfigs;
    public Object mAdConfig;
    public AdUnit mAdUnit;
    public AdListener mAdListener;
    public Object mNewAdListener;
    public AdUnitLoader<T> mMediator;

    public AbstractMixView(Context context) {
        mContext = context;
    }

    public abstract AdType getAdType();

    public abstract void setMediatorListener(MediatorCallback<T> callback);

    public void loadAd() {
        // Stopping the old loader first keeps its pending timeouts and posted results from running
        // loadAds after it has been replaced.
        stopLoading();
        if (mAdUnit == null) {
            // A missing unit fails through the same path as a loader would, so the listener is
            // still told on the main thread.
            onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("No AdUnit"));
            return;
        }
        mMediator = new AdUnitLoader<>(mAdUnit, TorneRelAds.getDefault().getLineItemFilter(), this);
        // The subclass wires the new loader as its mediator callback before loading starts.
        setMediatorListener(mMediator);
        mMediator.startLoading();
    }

    /** The first line item, in the unit's order, whose ad is ready. */
    public T getReadyAdapter() {
        if (mMediator != null) {
            for (LineItem lineItem : mMediator.lineItems) {
                // This follows the unit's order, not the loading order: with A before B, if B
                // loads first and A later, A is returned.
                if (mMediator.isLineItemReady(lineItem)) return mMediator.getAdapter(lineItem);
            }
        }
        return null;
    }

    /** The app asked to show the unit: tracked, and counted against the line item's caps. */
    public void reportAdUnitCallShow(T adapter, String sceneId) {
        // The cap counts an impression only when there is an adapter; the call-show is tracked
        // either way, with null fields when parts are missing.
        if (adapter != null) CapManager.getInstance().recordImp(adapter.mLineItem);
        TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create()
                .setLineItem(adapter == null ? null : adapter.mLineItem).setSceneId(sceneId)
                .setAdUnitRequestId(mMediator == null ? null : mMediator.requestId));
    }

    public void destroy() {
        stopLoading();
        mMediator = null;
        mAdListener = null;
        mNewAdListener = null;
    }

    private void stopLoading() {
        if (mMediator != null) {
            mMediator.finished = true;
            // Drops queued timeouts and posted results; adapters that are still loading may post
            // later, but those runnables see finished and stop.
            mMediator.handler.removeCallbacksAndMessages(null);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline, so the listener hears the result before
        // this returns; otherwise it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    public ILineItem generateCallbackLineItem(LineItem lineItem) {
        // Returns the line item unchanged; subclasses may override this.
        return lineItem;
    }

    @Override
    public void onAdLoaded(T adapter) {
        runOnUiThread(() -> {
            // The null check sits inside the runnable because destroy may clear the listener
            // between the post and the run.
            if (mAdListener != null) mAdListener.onAdLoaded();
        });
    }

    @Override
    public void onAdFailedToLoad(AdError error) {
        runOnUiThread(() -> {
            if (mAdListener != null) mAdListener.onAdFailedToLoad(error);
        });
    }
}
