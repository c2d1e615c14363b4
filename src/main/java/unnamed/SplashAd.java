/*
 * Base for a network's splash ads: subclasses supply the ad view, and the built-in listener turns
 * network callbacks into the notify methods here. Those methods log, report tracking events and
 * forward each event to the inner listener by line item id. Shown, clicked, closed, skipped and
 * impression flags let each event be reported once, and notifyAdLoaded resets them all, so the
 * once-only rule applies per load rather than per object. The first non-null view from
 * innerGetAdView starts impression tracking, and splash content data is built once and cached for
 * tracking events.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.SplashAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.InnerTrackItem;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.contentinfo.SplashData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.internal.impression.ImpressionTracker;
import com.tornerel.ads.core.internal.impression.SimpleImpressionInterface;

public abstract class SplashAd extends SceneAwareAdapter {
   /**
    * These booleans are once-per-load guards, reset together in notifyAdLoaded.
    */
   private boolean clickReported;
   private boolean closeReported;
   private ViewGroup container;
   private boolean impressionTracked;
   private boolean showReported;
   private SplashData splashData;
   private boolean skipReported;

   public SplashAd(Context context, ILineItem lineItem) {
      super(context, lineItem);
      this.mAdListener = new SplashAdListener() {
         @Override
         public void onAdClicked() {
            SplashAd.this.notifyAdClicked();
         }

         @Override
         public void onAdClosed() {
            SplashAd.this.notifyAdClosed();
         }

         @Override
         public void onAdFailedToLoad(AdError error) {
            SplashAd.this.notifyAdLoadFailed(error);
         }

         @Override
         public void onAdLoaded() {
            // A load success goes through the skip check instead of calling notifyAdLoaded
            // directly.
            SplashAd.this.checkSkipAdAndNotifyResult();
         }

         @Override
         public void onAdShown() {
            SplashAd.this.notifyAdShown();
         }

         @Override
         public void onAdSkipped() {
            // Routed through the static dispatchSkip to reach the private skip handler.
            SplashAd.this.dispatchSkip(SplashAd.this);
         }
      };
   }

   public static void dispatchSkip(SplashAd splashAd){
      splashAd.handleSkip();
   }

   private void handleSkip() {
      // Only the first skip per load records timing and notifies the listener; later skips just
      // log.
      if (!this.skipReported) {
         this.skipReported = true;
         LogUtil.d(this.TAG, "# Ad Skipped");
         this.getStatus().recordSkip();
         // Spent time is kept in milliseconds; for example, 2500 ms logs as 2.5.
         float spentSeconds = this.getStatus().getSkipSpentTime() / 1000.0F;
         StringBuilder message = new StringBuilder();
         message.append("# Ad Skipped SpentTime is ");
         message.append(spentSeconds);
         message.append("");
         LogUtil.d(this.TAG, message.toString());
         InnerAdListener listener = this.mInnerAdListener;
         if (listener != null) {
            ((AdEventListener)listener).onAdSkipped(this.mLineItem.getUniqueId());
         }
      } else {
         LogUtil.d(this.TAG, "# Ad Skipped again");
      }

   }

   public ViewGroup getContainer() {
      return this.container;
   }

   /**
    * Reports the full screen height rather than the ad's own size.
    */
   @Deprecated
   public int getHeight() {
      return ScreenUtil.getScreenHeight(this.mContext);
   }

   @Override
   public SplashAdListener getListener() {
      return (SplashAdListener)this.mAdListener;
   }

   @Override
   public int getMaxLoadTime() {
      return 10;
   }

   public SplashData getSplashData() {
      return new SplashData();
   }

   @Deprecated
   public int getWidth() {
      return ScreenUtil.getScreenWidth(this.mContext);
   }

   /**
    * Wraps getAdView so that a subclass exception returns null instead of propagating. It also
    * starts impression tracking for the first non-null view.
    */
   public View innerGetAdView() {
      View adView;
      View result;
      try {
         adView = this.getAdView();
      } catch (Exception | Error e) {
         e.printStackTrace();
         result = null;
         this.trackImpression(result);
         return result;
      }

      result = adView;
      this.trackImpression(result);
      return result;
   }

   @Override
   public void notifyAdClicked() {
      super.notifyAdClicked();
      // Tracking reports only the first click per load, but the inner listener below hears every
      // click.
      if (!this.clickReported) {
         this.clickReported = true;
         LogUtil.d(this.TAG, "# Ad Clicked");
         int duration = 0;
         // Duration stays 0 when no show time is recorded. Otherwise it is the milliseconds since
         // show, cast to int.
         if (this.getStatus().getShowTime() > 0L) {
            duration = (int)(System.currentTimeMillis() - this.getStatus().getShowTime());
            LogUtil.d(this.TAG, "click duration: " + duration + "");
         }

         TorneRelAdsTracker.getInstance().trackAdClicked(InnerTrackItem.create().setLineItem(this.mLineItem).setSecondaryLineItem(this.getSecondaryLineItem()).setLineItemRequestId(this.getLineItemRequestId()).setSceneId(this.mSceneId).setAdContentInfo(this.buildSplashData()).setDuration(duration));
      } else {
         LogUtil.d(this.TAG, "# Ad Clicked Again");
      }

      InnerAdListener listener = this.mInnerAdListener;
      if (listener != null) {
         listener.onAdClicked(this.mLineItem.getUniqueId());
      }

   }

   @Override
   public void notifyAdClosed() {
      super.notifyAdClosed();
      // Unlike clicks, a repeated close is neither reported nor forwarded.
      if (!this.closeReported) {
         this.closeReported = true;
         LogUtil.d(this.TAG, "# Ad Closed");
         if (this.getStatus().getShowTime() > 0L) {
            int duration = (int)(System.currentTimeMillis() - this.getStatus().getShowTime());
            LogUtil.d(this.TAG, "close duration: " + duration + "");
         }

         this.setConsumed();
         InnerAdListener listener = this.mInnerAdListener;
         if (listener != null) {
            listener.onAdClosed(this.mLineItem.getUniqueId());
         }
      } else {
         LogUtil.d(this.TAG, "# Ad Closed Again");
      }

   }

   @Override
   public void notifyAdLoadFailed(AdError error) {
      super.notifyAdLoadFailed(error);
      // Load failures are forwarded every time, with no once-only guard.
      InnerAdListener listener = this.mInnerAdListener;
      if (listener != null) {
         listener.onAdFailedToLoad(this.mLineItem.getUniqueId(), error);
      }

   }

   @Override
   public void notifyAdLoaded() {
      super.notifyAdLoaded();
      // A new load starts a fresh cycle, so every once-only flag and the skipped status are
      // cleared.
      this.impressionTracked = false;
      this.showReported = false;
      this.clickReported = false;
      this.skipReported = false;
      this.closeReported = false;
      this.getStatus().setSkipped(false);
      LogUtil.d(this.TAG, "# Ad Loaded");
      this.getStatus().recordLoadedTime();
      this.logLoadSpentTime();
      InnerAdListener listener = this.mInnerAdListener;
      if (listener != null) {
         listener.onAdLoaded(this.mLineItem.getUniqueId());
      }

   }

   @Override
   public void notifyAdShown() {
      super.notifyAdShown();
      // The first show marks the ad shown and consumed and notifies the listener; repeats only
      // log.
      if (!this.showReported) {
         this.showReported = true;
         LogUtil.d(this.TAG, "# Ad Shown");
         this.setShow();
         this.setConsumed();
         InnerAdListener listener = this.mInnerAdListener;
         if (listener != null) {
            listener.onAdShown(this.mLineItem.getUniqueId());
         }
      } else {
         LogUtil.d(this.TAG, "# Ad Shown Again");
      }

   }

   public void setContainer(ViewGroup container) {
      this.container = container;
   }

   // Tracks the first impression of the ad view, once per load.
   private void trackImpression(View view) {
      // Runs once per load and only for a real view. A null view leaves tracking armed for a later
      // call.
      if (!this.impressionTracked && view != null) {
         this.impressionTracked = true;
         ImpressionTracker tracker = new ImpressionTracker(this.mContext);
         tracker.setIsInnerAdapter(true);
         tracker.track(view, new SimpleImpressionInterface() {
            @Override
            public void recordImpression(View impressionView) {
               // Destroys the tracker on the first impression so it reports only once, then
               // records the call-show event.
               tracker.destroy();
               SplashAd.this.setCallShow();
               TorneRelAdsTracker.getInstance().trackAdCallShow(InnerTrackItem.create().setLineItem(SplashAd.this.mLineItem).setSecondaryLineItem(SplashAd.this.getSecondaryLineItem()).setLineItemRequestId(SplashAd.this.getLineItemRequestId()).setSceneId(SplashAd.this.mSceneId).setAdContentInfo(SplashAd.this.buildSplashData()));
            }
         });
      }
   }

   public SplashData buildSplashData() {
      // Built on first use and reused by every later tracking event of this object.
      if (this.splashData == null) {
         SplashData data;
         try {
            data = this.getSplashData();
         } catch (Exception | Error e) {
            data = new SplashData();
         } catch (Throwable t) {
            new SplashData();
            throw t;
         }

         if (data == null) {
            data = new SplashData();
         }

         try {
            // A failure to attach the network ad is ignored, and the data is cached without it.
            data.setNetworkAd(this.getNetworkAd());
         } catch (Exception | Error e) {
         }

         this.splashData = data;
      }

      return this.splashData;
   }

   /**
    * Subclasses return the rendered splash view. innerGetAdView is the caller that guards this
    * call against exceptions.
    */
   public abstract View getAdView();

   @Deprecated
   public View getBottomArea() {
      return null;
   }
}
