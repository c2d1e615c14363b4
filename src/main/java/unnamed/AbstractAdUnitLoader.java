/*
 * The subclass's loadAds decides the next step; it runs on startLoading and again after every
 * adapter result and every timeout tick. Adapters are kept by line item unique id, and failures
 * are collected in sets that each startLoading empties. Results are posted to the main-thread
 * handler, so the state is read and written on that thread once loading runs. finished stops the
 * chain, and finish also drops any pending timeout message.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Loads the line items of one ad unit for its owner. Each load result of an adapter, and each
 * line item timeout (message 4096), lets loadAds go on on the main thread; the load ends with
 * succeedLoad (the line item to show) or failLoad.
 */
public abstract class AbstractAdUnitLoader<T extends AdNetworkAdapter> implements AdEventListener, MediatorCallback<T> {
    public final String tag;
    public final AdUnit adUnit;
    public final LineItemFilter filter;
    public final AdLoadResult<T> loadResult;
    /**
     * A copy of the unit's list, whose order AbstractMixView.getReadyAdapter follows.
     */
    public final List<LineItem> lineItems;
    /**
     * At least 1, even when the load mode gives 0 or a negative number.
     */
    public final int parallelCount;
    /**
     * A second adapter for the same unique id replaces the first.
     */
    public final Map<String, T> adapterMap = new HashMap<>();
    public final Collection<String> checkedLineItemList = new HashSet<>();
    public final Collection<String> unloadableLineItemList = new HashSet<>();
    /**
     * isAllFailed treats an id as done when it is in either the failed or the unloadable set.
     */
    public final Collection<String> failedLineItemList = new HashSet<>();
    /**
     * finished is set by finish and by AbstractMixView.stopLoading, and is reset by startLoading.
     */
    public boolean hasStarted, finished;
    public String requestId;
    public AbstractMixView<T> callback;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == 4096) onLineItemTimeOut();
        }
    };

    public AbstractAdUnitLoader(AdUnit adUnit, LineItemFilter filter, AdLoadResult<T> loadResult) {
        this.adUnit = adUnit;
        this.filter = filter;
        this.loadResult = loadResult;
        lineItems = new ArrayList<>(adUnit.getLineItems());
        parallelCount = Math.max(1, adUnit.getLoadMode().parallelCount);
        tag = "AdUnitLoader_" + adUnit.id;
    }

    public abstract void loadAds();

    public void startLoading() {
        // A new id for each load; getAdUnitRequestId returns it for every adapter, so all events
        // of one load share it.
        requestId = UUID.randomUUID().toString();
        // adapterMap is not cleared, so adapters from an earlier load still count in
        // getLoadingCount and isLineItemReady.
        hasStarted = finished = false;
        checkedLineItemList.clear();
        unloadableLineItemList.clear();
        failedLineItemList.clear();
        loadAds();
    }

    @Override
    public void registerCallback(AbstractMixView<T> view) {
        callback = view;
    }

    /** Line items loading and not yet timed out. */
    public int getLoadingCount() {
        int count = 0;
        for (T adapter : adapterMap.values()) {
            // Timed-out adapters are left out, so their slots free up: with a parallelCount of 2
            // and one of two timed out, this returns 1 and loadAds may start another.
            if (adapter.getStatus().isLoading() && !adapter.getStatus().isTimeout()) count++;
        }
        return count;
    }

    public boolean isLineItemReady(LineItem lineItem) {
        T adapter = getAdapter(lineItem);
        // A line item that never got an adapter is not ready.
        return adapter != null && adapter.innerIsReady();
    }

    public T getAdapter(LineItem lineItem) {
        return adapterMap.get(lineItem.getUniqueId());
    }

    public boolean isAllFailed() {
        for (LineItem lineItem : lineItems) {
            String id = lineItem.getUniqueId();
            // One id that is neither failed nor unloadable means the load is still open; an empty
            // lineItems list returns true.
            if (!failedLineItemList.contains(id) && !unloadableLineItemList.contains(id)) return false;
        }
        return true;
    }

    public void onLineItemStart(LineItem lineItem) {
        LogUtil.d(tag, "LineItem Start: " + lineItem.getLogInfo());
    }

    public AdLoadResult.Holder<T> createAdapter(LineItem lineItem) {
        AdLoadResult.Holder<T> holder = loadResult.createAdapter(lineItem);
        T adapter = holder.mAdNetworkAdapter;
        // If the holder carries no adapter, nothing is mapped or wired, and only the holder goes
        // back to the caller.
        if (adapter != null) {
            // Routes this adapter's results to the listener methods below.
            adapter.mInnerAdListener = this;
            // The rewarded callback is wired only when both the adapter and the registered view
            // are of the rewarded kind.
            if (adapter instanceof RewardedVideoAdapter && callback instanceof RewardedVideoCallback) {
                ((RewardedVideoAdapter) adapter).mRewardedVideoCallback = (RewardedVideoCallback) callback;
            }
            adapterMap.put(lineItem.getUniqueId(), adapter);
        }
        return holder;
    }

    public String getLineItemRequestId(T adapter) {
        return adapter.getLineItemRequestId();
    }

    public String getAdUnitRequestId(T adapter) {
        return requestId;
    }

    /** Ends the load with the given line item's adapter; the others' results no longer count. */
    public void succeedLoad(String lineItemId) {
        // Finishing before reporting means any result already posted sees finished and does not
        // call loadAds again.
        finish();
        LogUtil.d(tag, "Load Succeeded: " + lineItemId);
        loadResult.onAdLoaded(adapterMap.get(lineItemId));
    }

    public void failLoad(AdError error) {
        finish();
        LogUtil.e(tag, "Load Failed: " + error);
        loadResult.onAdFailedToLoad(error);
    }

    private void finish() {
        finished = true;
        // No timeout tick reaches onLineItemTimeOut after the load ends.
        handler.removeMessages(4096);
    }

    /** Marks the line items past their request timeout, which frees their places, and goes on. */
    public void onLineItemTimeOut() {
        long now = SystemClock.uptimeMillis();
        for (T adapter : adapterMap.values()) {
            AdNetworkAdapter.Status status = adapter.getStatus();
            // For example, a load started at 10000 with a 5000 timeout is marked at 15000, since
            // 15000 - 10000 >= 5000.
            if (status.isLoading() && !status.isTimeout() && now - status.loadStartTime >= adapter.mLineItem.getRequestTimeOut()) {
                // Only the flag changes: the adapter keeps loading, and a late result still
                // arrives through the listener.
                status.timeout = true;
                LogUtil.e(tag, "LineItem Time Out: " + adapter.mLineItem.getLogInfo());
            }
        }
        // loadAds runs even when nothing timed out, as long as the load is still open.
        if (!finished) loadAds();
    }

    /** Adapters may answer on any thread: the loader goes on on the main one. */
    @Override
    public void onAdLoaded(String lineItemId) {
        LogUtil.d(tag, "LineItem Loaded: " + lineItemId);
        // Nothing is recorded for a success; loadAds has to find it through isLineItemReady.
        handler.post(() -> {
            if (!finished) loadAds();
        });
    }

    @Override
    public void onAdFailedToLoad(String lineItemId, AdError error) {
        LogUtil.e(tag, "LineItem Failed: " + lineItemId + ", " + error);
        handler.post(() -> {
            // The failure is recorded on the main thread before loadAds runs, so isAllFailed sees
            // it there.
            failedLineItemList.add(lineItemId);
            if (!finished) loadAds();
        });
    }

    @Override
    public void onAdShown(String lineItemId) {
        LogUtil.d(tag, "LineItem Shown: " + lineItemId);
    }

    @Override
    public void onAdClicked(String lineItemId) {
        LogUtil.d(tag, "LineItem Clicked: " + lineItemId);
    }

    @Override
    public void onAdClosed(String lineItemId) {
        LogUtil.d(tag, "LineItem Closed: " + lineItemId);
    }

    @Override
    public void onAdSkipped(String lineItemId) {
        LogUtil.d(tag, "LineItem Skipped: " + lineItemId);
    }
}
