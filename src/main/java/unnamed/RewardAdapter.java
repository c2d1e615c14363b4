/*
 * Rewarded video contract keyed by the placement id tid: isReady and load manage the cached ad,
 * show reports readiness, and play runs the video.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Rewarded videos by placement: load ahead, make ready (show), play.
 */
public interface RewardAdapter {
    boolean isReady(Context context, String tid);

    void load(Context context, String tid);

    void show(Context context, String tid, RewardListener listener);

    void play(Activity activity, String tid, AdCallback callback);
}
