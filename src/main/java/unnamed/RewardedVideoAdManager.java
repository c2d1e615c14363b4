/*
 * Builds a rewarded-video adapter for each eligible line item, relays playback and reward events
 * to the publisher's listener on the UI thread, and shows the ready adapter. Events go to the
 * legacy mAdListener when it is set, otherwise to mNewAdListener with a callback line item built
 * from mAdUnit. createAdapter does not throw for impression caps, pacing, a wrong ad type or an
 * adapter of the wrong kind; it records an AdError on the returned holder.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.listener.newapi.base.BaseRewardedVideoAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;

public class RewardedVideoAdManager extends AbstractMixView<RewardedVideoAdapter>
        implements RewardedVideoCallback {

    public RewardedVideoAdManager(Context context) {
        super(context);
    }

    @Override
    public void setMediatorListener(MediatorCallback<RewardedVideoAdapter> mediatorListener) {
        // Registers this manager itself as the callback instead of keeping the listener.
        mediatorListener.registerCallback(this);
    }

    @Nullable
    public RewardedVideoAd.RewardItem getRewardItem() {
        // Returns null when no ad unit is set.
        if (mAdUnit != null) {
            return mAdUnit.getRewardItem();
        } else {
            return null;
        }
    }

    @Override
    public AdType getAdType() {
        return AdType.RewardedVideo;
    }

    @Override
    public void onVideoStarted(final String lineItemId) {
        // Listener calls are posted to the UI thread and wrapped in a catch of both Exception and
        // Error, so a throwing publisher listener only prints a stack trace.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The legacy listener wins when both are set; the new-API listener gets the
                    // event only when mAdListener is null.
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onVideoStarted();
                    } else if (mNewAdListener != null) {
                        LineItem lineItem = mAdUnit.getLineItem(lineItemId);
                        ((BaseRewardedVideoAdListener) mNewAdListener)
                                .onVideoStarted(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error error) {
                    error.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onVideoCompleted(final String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onVideoCompleted();
                    } else if (mNewAdListener != null) {
                        LineItem lineItem = mAdUnit.getLineItem(lineItemId);
                        ((BaseRewardedVideoAdListener) mNewAdListener)
                                .onVideoCompleted(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error error) {
                    error.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewarded(final String lineItemId, final RewardedVideoAd.RewardItem rewardItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    RewardedVideoAd.RewardItem item;
                    // A reward item configured on the ad unit overrides the one passed in with the
                    // event.
                    if (mAdUnit.hasRewardItem()) {
                        item = mAdUnit.getRewardItem();
                    } else {
                        item = rewardItem;
                    }
                    LogUtil.d(TAG, "onRewarded: " + (item != null ? item.toString() : ""));
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onRewarded(item);
                    } else if (mNewAdListener != null) {
                        LineItem lineItem = mAdUnit.getLineItem(lineItemId);
                        // TId is cleared first so a value from an earlier reward cannot carry
                        // over; it is set again only when the mediator returns an adapter for this
                        // line item.
                        lineItem.setTId(null);
                        if (mMediator != null) {
                            RewardedVideoAdapter adapter = mMediator.getAdapter(lineItem);
                            if (adapter != null) {
                                lineItem.setTId(adapter.getTId());
                            }
                        }
                        ((BaseRewardedVideoAdListener) mNewAdListener)
                                .onRewarded(generateCallbackLineItem(lineItem), item);
                    }
                } catch (Exception | Error error) {
                    error.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRewardFailed(final String lineItemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdListener != null) {
                        ((RewardedVideoAdListener) mAdListener).onRewardFailed();
                    } else if (mNewAdListener != null) {
                        LineItem lineItem = mAdUnit.getLineItem(lineItemId);
                        ((BaseRewardedVideoAdListener) mNewAdListener)
                                .onRewardFailed(generateCallbackLineItem(lineItem));
                    }
                } catch (Exception | Error error) {
                    error.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public AdLoadResult.Holder<RewardedVideoAdapter> createAdapter(LineItem lineItem) {
        AdLoadResult.Holder holder = new AdLoadResult.Holder<>();
        // Checks run in this order: ad type, impression cap, then pacing; an adapter is created
        // only for a line item that passes all three.
        if (lineItem.getAdType() == AdType.RewardedVideo) {
            if (CapManager.getInstance().isOverImpCap(lineItem)) {
                holder.mAdError = AdError.OVER_IMP_CAP().appendError(lineItem.getImpCapInfo().toString());
            } else if (CapManager.getInstance().isInImpPace(lineItem)) {
                holder.mAdError = AdError.IN_IMP_PACE().appendError(lineItem.getImpPaceInfo().toString());
            } else {
                AdNetworkAdapter adapter = AdapterFactory.create(mContext, lineItem);
                // The adapter is kept only if it is a CustomRewardedVideo; the error text
                // distinguishes a null adapter ("Create Adapter Failed") from one of another kind.
                if (adapter instanceof CustomRewardedVideo) {
                    holder.mAdNetworkAdapter = adapter;
                    CustomRewardedVideo customRewardedVideo = ((CustomRewardedVideo) adapter);
                    customRewardedVideo.setNetworkConfigs(mNetworkConfigs);
                    customRewardedVideo.setAdConfig(mAdConfig);
                } else {
                    holder.mAdError = AdError.INVALID_REQUEST().appendError("LineItem[" +
                            lineItem.getId() + "]" + (adapter != null ?
                            " Is Not RewardedVideo" : " Create Adapter Failed"));
                }
            }
        } else {
            holder.mAdError = AdError.INVALID_REQUEST().appendError("LineItem AdType[" +
                    lineItem.getAdType().getName() +
                    "] Can't Be Used In RewardedVideo");
        }
        return holder;
    }

    public void show(Activity activity, String sceneId) {
        // When no adapter is ready nothing is shown, but the show call is still reported, with a
        // null adapter.
        RewardedVideoAdapter adapter = getReadyAdapter();
        if (adapter != null) {
            LogUtil.d(TAG, "show with sceneId: " + sceneId);
            adapter.setSceneId(sceneId);
            adapter.innerShow(activity);
        }
        reportAdUnitCallShow(adapter, sceneId);
    }
}
