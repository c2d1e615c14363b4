/*
 * Adds a scene id to the network adapter base, along with a guarded load notification for its
 * subclasses to call.
 */
package unnamed;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;

/** An adapter that knows the scene its ad is shown in. */
public abstract class SceneAwareAdapter extends AdNetworkAdapter {
    /**
     * Null until setSceneId is called.
     */
    public String mSceneId;

    public SceneAwareAdapter(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public void setSceneId(String sceneId) {
        mSceneId = sceneId;
    }

    /** A load that answers after its ad was used is stale and skipped. */
    public void checkSkipAdAndNotifyResult() {
        // mStatus comes from the base adapter. Once its consumed flag is set, the load is only
        // logged and the loader is not told.
        if (mStatus.consumed) {
            LogUtil.d(TAG, "Skip Loaded Ad: Already Consumed");
        } else {
            notifyAdLoaded();
        }
    }
}
