/*
 * Bridges reward results back to a suspended caller. Both outcomes dismiss the loading view, then
 * resume the continuation with false on failure or true when the reward is granted.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import kotlinx.coroutines.CancellableContinuation;

public final class RewardLoadCallback implements RewardListener {
   public final FragmentActivity activity;
   public final CancellableContinuation<Boolean> continuation;

   public RewardLoadCallback(FragmentActivity activity, CancellableContinuation<? super Boolean> continuation) {
      this.activity = activity;
      this.continuation = (CancellableContinuation<Boolean>) continuation;
   }

   @Override
   public void onRewardFailed(int code, String message) {
      // The loading view is dismissed before resuming, so it is already gone when the caller
      // continues.
      AdManager2.INSTANCE.dismissLoading(this.activity);
      this.continuation.resumeWith(Boolean.FALSE);
   }

   @Override
   public void onRewardGranted(Object reward) {
      AdManager2.INSTANCE.dismissLoading(this.activity);
      this.continuation.resumeWith(Boolean.TRUE);
   }
}
