/*
 * Single entry point for reward, interstitial and splash ads, holding one shared adapter per
 * format in static fields. Reward calls check their arguments and hand the placement id to the
 * reward adapter, and the $default helpers fill omitted arguments from a bit mask before calling
 * the full methods. loadRewardWithLoading shows a tagged loading fragment, requests a reward video
 * and suspends the coroutine until RewardLoadCallback dismisses the fragment and resumes it with
 * the outcome.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velvora.goat.utils.LoadingView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class AdManager2 {
   public static final AdManager2 INSTANCE = new AdManager2();
   /**
    * Shared by every reward call below, so readiness checks, preloading and showing all see the
    * same adapter state.
    */
   public static final RewardAdapter rewardAdapter = new RewardAdapterImpl();
   public static final InterstitialAdapter interstitialAdapter = new InterstitialAdapterImpl();
   public static final SplashAdapter splashAdapter = new SplashAdapterImpl();

   // Default-argument bridge: bit 2 falls back to the global reward video id.
   public static boolean isRewardReady$default(AdManager2 manager, Context context, String tid, int mask, Object marker) {
      if ((mask & 2) != 0) {
         tid = AdConfig.getGlobalRewardVideo();
         Intrinsics.checkNotNullExpressionValue(tid, "getGlobalRewardVideo()");
      }

      return manager.isRewardReady(context, tid);
   }

   // Default-argument bridge: bit 2 drops the callback, bit 4 falls back to the global reward video id.
   public static void showRewardVideo$default(AdManager2 manager, Context context, RewardListener listener, String tid, int mask, Object marker) {
      if ((mask & 2) != 0) {
         listener = null;
      }

      if ((mask & 4) != 0) {
         tid = AdConfig.getGlobalRewardVideo();
         Intrinsics.checkNotNullExpressionValue(tid, "getGlobalRewardVideo()");
      }

      manager.showRewardVideo(context, listener, tid);
   }

   // Default-argument bridge for playRewardVideo; each bit of the mask selects a default value.
   public static void playRewardVideo$default(AdManager2 manager, Activity activity, AdCallback callback, String ticketType, boolean enableTicketTask, String tid, int mask, Object marker) {
      if ((mask & 2) != 0) {
         callback = null;
      }

      if ((mask & 4) != 0) {
         ticketType = null;
      }

      if ((mask & 8) != 0) {
         enableTicketTask = false;
      }

      // Example: mask 6 (2 | 4) clears callback and ticketType, while enableTicketTask and tid
      // stay as passed.
      if ((mask & 16) != 0) {
         tid = AdConfig.getGlobalRewardVideo();
         Intrinsics.checkNotNullExpressionValue(tid, "getGlobalRewardVideo()");
      }

      manager.playRewardVideo(activity, callback, ticketType, enableTicketTask, tid);
   }

   public final boolean isRewardReady(Context context, String tid) {
      Intrinsics.checkNotNullParameter(context, "context");
      // A null tid throws here rather than reaching the adapter.
      Intrinsics.checkNotNullParameter(tid, "");
      return rewardAdapter.isReady(context, tid);
   }

   // Loads the reward video of this placement ahead, so that a later play starts at once.
   public final void loadRewardVideo(Activity activity, String tid) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      rewardAdapter.load(activity, tid);
   }

   /**
    * Always reports ads as enabled, so callers that gate on it never skip ads.
    */
   public final boolean isAdEnabled() {
      return true;
   }

   public final void dismissLoading(FragmentActivity context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Looks up the loading view by the same tag that showLoading uses.
      Fragment fragment = context.getSupportFragmentManager().findFragmentByTag("loading_view");
      // The instanceof check also filters out a null result when no loading view is showing.
      if (fragment instanceof LoadingView) {
         // Dismiss failures are logged and swallowed so that the reward callback still goes on to
         // resume the caller.
         try {
            Log.d("RichOXManage", "AdManager loadRewardLoadingSuspend dismissLoading");
            ((LoadingView)fragment).dismiss();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   // Shows the loading view and suspends until the reward callback resumes the continuation.
   public final Object loadRewardWithLoading(FragmentActivity activity, Continuation<? super Boolean> continuation) {
      showLoading(activity);
      // Follows the same steps as suspendCancellableCoroutine: wrap the intercepted continuation,
      // enable cancellation, register the callback, then read the result.
      CancellableContinuationImpl cancellable = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
      cancellable.initCancellability();
      // Mask 4 keeps the RewardLoadCallback as the listener and replaces the null tid with the
      // global reward video id.
      showRewardVideo$default(INSTANCE, activity, new RewardLoadCallback(activity, cancellable), null, 4, null);
      // If the callback has already resumed synchronously, this holds the Boolean itself.
      // Otherwise it is the suspended marker, and the coroutine resumes later with true or false.
      Object result = cancellable.getResult();
      // Reports the suspension to the coroutine debug probes only when the coroutine really
      // suspends.
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended(continuation);
      }

      return result;
   }

   public final void showRewardVideo(Context context, RewardListener listener, String tid) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(tid, "");
      rewardAdapter.show(context, tid, listener);
   }

   public final void playRewardVideo(Activity activity, AdCallback callback, String ticketType, boolean enableTicketTask, String tid) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(tid, "");
      // The callback, ticket type and ticket-task flag are bundled into one TicketWrapper, which
      // the adapter receives in place of a bare callback.
      rewardAdapter.play(activity, tid, new TicketWrapper(callback, ticketType, enableTicketTask));
   }

   public final void showLoading(FragmentActivity context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // The tag check keeps repeated calls from stacking a second loading view on the same
      // activity.
      if (context.getSupportFragmentManager().findFragmentByTag("loading_view") == null) {
         // show can throw, for example after the activity has saved its state. The error is logged
         // and no loading view appears.
         try {
            Log.d("RichOXManage", "AdManager loadRewardLoadingSuspend showLoading");
            LoadingView view = new LoadingView();
            view.setMessage("");
            view.setDimEnabled(true);
            view.show(context.getSupportFragmentManager(), "loading_view");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
