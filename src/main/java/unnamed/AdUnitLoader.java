/*
 * Loads one ad unit by starting its line items in rank order, up to a parallel limit, and settles
 * the unit with the best line item that is ready. A ready item wins only once no better-ranked
 * item is still loading; until then loading continues. A unit-wide timeout posted in startLoading
 * settles the unit with any held ready item or fails it. Both succeedLoad and failLoad cancel that
 * timeout so it cannot fire after the result.
 */
package unnamed;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.utils.LogUtil;

public class AdUnitLoader<T extends AdNetworkAdapter> extends AbstractAdUnitLoader<T> {
   /**
    * Best ready line item found by loadAds. It is held back while a better-ranked item may still
    * load, and cleared once used.
    */
   public LineItem readyLineItem;
   public Runnable maxTimeoutTask = new Runnable() {
      @Override
      public void run() {
         // On the unit timeout, a held-back ready item still wins rather than the unit failing.
         if (readyLineItem != null) {
            LogUtil.d(tag, "Has Ready Line Item When AdUnit Max Time Out, mReadyLineItem : " + readyLineItem.getName());
            succeedLoad(readyLineItem.getUniqueId());
            readyLineItem = null;
         } else {
            LogUtil.e(tag, "AdUnit Level Max Time Out");
            failLoad(AdError.INTERNAL_ERROR().innerMessage("AdUnit Level Max Time Out"));
         }

      }
   };

   public AdUnitLoader(AdUnit adUnit, LineItemFilter filter, AdLoadResult<T> loadResult) {
      super(adUnit, filter, loadResult);
   }

   // True if a line item ranked before the given one is still loading.
   private boolean isOtherAdValuable(LineItem target) {
      for (LineItem lineItem : this.lineItems) {
         if (lineItem.equals(target)) {
            return false;
         }

         AdNetworkAdapter adapter = this.adapterMap.get(lineItem.getUniqueId());
         if (adapter != null && adapter.getStatus().isLoading() && !adapter.getStatus().isTimeout()) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void succeedLoad(String lineItemId) {
      // Cancels the unit timeout first so it cannot settle the unit a second time.
      this.handler.removeCallbacks(this.maxTimeoutTask);
      super.succeedLoad(lineItemId);
   }

   @Override
   public void failLoad(AdError error) {
      this.handler.removeCallbacks(this.maxTimeoutTask);
      super.failLoad(error);
   }

   @Override
   public void loadAds() {
      // Fails at once, before starting anything, when every line item has already failed.
      if (this.isAllFailed()) {
         LogUtil.e(this.tag, "All Failed");
         this.failLoad(AdError.INTERNAL_ERROR());
         return;
      }

      int started = 0;
      // Free slots are parallelCount minus the items already loading. Example: parallelCount 3
      // with 1 loading gives limit 2, so at most two new items start in this pass.
      int limit = this.parallelCount - this.getLoadingCount();
      for (LineItem lineItem : this.lineItems) {
         // A ready item stops the scan, so items ranked below it are not started.
         if (this.isLineItemReady(lineItem)) {
            this.readyLineItem = lineItem;
            LogUtil.d(this.tag, "Has Ready Line Item, mReadyLineItem : " + this.readyLineItem.getName());
            break;
         }

         // Offline with nothing in flight fails the unit. Offline with loads in flight keeps going
         // so those loads can still finish.
         if (!NetworkChecker.isConnected(TorneRelAds.getDefault().getContext())) {
            LogUtil.d(this.tag, "Network Is Not Connected");
            if (this.getLoadingCount() == 0) {
               LogUtil.d(this.tag, "Load Failed");
               this.failLoad(AdError.NETWORK_ERROR());
               return;
            }
         }

         // The limit is checked both before and after each start, so the pass never exceeds the
         // free slots.
         if (started >= limit) {
            break;
         }

         // Each line item is started at most once per unit load, and items already tried are
         // skipped.
         if (this.checkedLineItemList.contains(lineItem.getUniqueId())) {
            LogUtil.d(this.tag, "checkedLineItemList contains LineItem");
            continue;
         }

         // Header-bidding items are skipped until their adapter reports it is ready. They are not
         // marked checked, so a later pass can still start them.
         if (lineItem.isHeaderBidding() && (!lineItem.isHeaderBidding() || !this.getAdapter(lineItem).innerIsHeaderBiddingReady())) {
            continue;
         }

         // Marked checked before the adapter is created, so a failed creation or an unloadable
         // item is not retried on the next pass.
         this.checkedLineItemList.add(lineItem.getUniqueId());
         this.onLineItemStart(lineItem);
         AdLoadResult.Holder<T> holder = this.createAdapter(lineItem);
         T adapter = holder.mAdNetworkAdapter;
         if (adapter == null) {
            // An adapter creation failure is reported as a load failure of this item, and the scan
            // moves on.
            this.onAdFailedToLoad(lineItem.getUniqueId(), holder.mAdError);
            continue;
         }

         // An adapter that refuses to load is recorded as unloadable and does not use up a slot.
         if (!adapter.innerLoadAd()) {
            this.unloadableLineItemList.add(lineItem.getUniqueId());
            StringBuilder message = new StringBuilder();
            message.append("Cannot Load LineItem: ");
            message.append(lineItem.getLogInfo());
            LogUtil.d(this.tag, message.toString());
            continue;
         }

         // hasStarted tells the end-of-pass check that at least one item really began loading.
         this.hasStarted = true;
         ++started;
         // Schedules a delayed message on the shared handler after this item's request timeout.
         this.handler.sendEmptyMessageDelayed(4096, lineItem.getRequestTimeOut());
         StringBuilder message = new StringBuilder();
         message.append("Start Load LineItem: ");
         message.append(lineItem.getLogInfo());
         LogUtil.d(this.tag, message.toString());
         TorneRelAdsTracker.getInstance().trackAdRequest(InnerTrackItem.create().setLineItem(lineItem).setLineItemRequestId(this.getLineItemRequestId(adapter)).setAdUnitRequestId(this.getAdUnitRequestId(adapter)));
         if (started >= limit) {
            break;
         }
      }

      LineItem ready = this.readyLineItem;
      // Settles now only if no better-ranked item is still loading. Otherwise the held item waits
      // for a later pass or for the unit timeout.
      if (ready != null && !this.isOtherAdValuable(ready)) {
         LogUtil.d(this.tag, "No more valuable ads are loading");
         this.succeedLoad(this.readyLineItem.getUniqueId());
         this.readyLineItem = null;
      }

      // Every item was tried but none started, for example because all failed creation or refused
      // to load. The unit fails here instead of waiting for the timeout.
      if (this.checkedLineItemList.size() == this.lineItems.size() && !this.hasStarted) {
         this.failLoad(AdError.INTERNAL_ERROR().innerMessage("No LineItem Started"));
      }
   }

   @Override
   public void startLoading() {
      // Posts the unit-wide timeout before loading begins, so a slow first pass is still covered.
      this.handler.postDelayed(this.maxTimeoutTask, this.adUnit.getLoadMode().getAdUnitTimeOut());
      super.startLoading();
   }
}
