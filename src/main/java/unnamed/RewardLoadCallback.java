package unnamed;

import androidx.fragment.app.FragmentActivity;

import kotlin.Result;
import kotlin.coroutines.Continuation;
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
      AdManager2.INSTANCE.dismissLoading(this.activity);
      Continuation pending = this.continuation;
      Boolean value = Boolean.FALSE;
      Result.Companion companion = Result.Companion;
      pending.resumeWith(value);
   }

   @Override
   public void onRewardGranted(Object reward) {
      AdManager2.INSTANCE.dismissLoading(this.activity);
      Continuation pending = this.continuation;
      Boolean value = Boolean.TRUE;
      Result.Companion companion = Result.Companion;
      pending.resumeWith(value);
   }
}
