/*
 * Serves banner, native and feed-list ads through one view. createAdapter turns a line item into a
 * configured adapter or an error, getAdView takes the ready adapter's view, and attachView places
 * it in a lazily created FrameLayout container. That same container is wrapped by a lazily created
 * UnityAdView, which the Unity methods size, position, show and hide. showUnity runs on the UI
 * thread, attaches the ready ad when there is one and then shows the Unity view. The three layout
 * fields are read only when an adapter is created.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.UnityAdPosition;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.UnityNativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.CustomNative;

import java.util.List;

public class MixView extends AbstractMixView<AdNetworkAdapter> {

    /**
     * Layout fields are handed to native and feed-list adapters in createAdapter, so changing them
     * later does not reach adapters already created.
     */
    public NativeAdLayout nativeLayout;
    public MultiStyleNativeAdLayout multiStyleLayout;
    public INativeAdLayoutPolicy policyLayout;
    /**
     * Single host view shared by attachView and the UnityAdView, created on first use.
     */
    public FrameLayout container;
    public UnityAdView unityAdView;

    public MixView(Context context) {
        super(context);
    }

    /**
     * Uses adapter-default views (no context, no layout); any exception or error is swallowed, and
     * then the container keeps whatever it already held.
     */
    public final void attachView(String sceneId) {
        View adView = null;
        try {
            adView = getAdView(null, sceneId, null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (adView != null) {
            // Replaces any previously attached ad so the container holds at most one child from
            // this method.
            getOrCreateContainer().removeAllViews();
            getOrCreateContainer().addView(adView);
            // After addView into a FrameLayout the child carries FrameLayout parameters, which is
            // what makes this cast hold.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            adView.setLayoutParams(params);
        }
    }

    @NonNull
    @Override
    public AdLoadResult.Holder<AdNetworkAdapter> createAdapter(LineItem lineItem) {
        AdLoadResult.Holder<AdNetworkAdapter> holder = new
                AdLoadResult.Holder<AdNetworkAdapter>();
        if (lineItem.getAdType() == AdType.Banner || lineItem.getAdType() == AdType.Native || lineItem.getAdType() == AdType.FeedList) {
            if (CapManager.getInstance().isOverImpCap(lineItem)) {
                holder.mAdError = AdError.OVER_IMP_CAP()
                        .appendError(lineItem.getImpCapInfo().toString());
            } else if (CapManager.getInstance().isInImpPace(lineItem)) {
                holder.mAdError = AdError.IN_IMP_PACE()
                        .appendError(lineItem.getImpPaceInfo().toString());
            } else {
                AdNetworkAdapter adapter =
                        AdapterFactory.create(mContext, lineItem);
                if (adapter instanceof CustomBanner || adapter instanceof CustomNative || adapter instanceof CustomFeedList) {
                    holder.mAdNetworkAdapter = adapter;
                    if (adapter instanceof CustomBanner) {
                        CustomBanner customBanner = (CustomBanner) holder.mAdNetworkAdapter;
                        customBanner.setNetworkConfigs(mNetworkConfigs);
                        customBanner.setAdConfig(mAdConfig);
                    } else if (adapter instanceof CustomNative) {
                        CustomNative customNative = (CustomNative) holder.mAdNetworkAdapter;
                        // All three layouts are passed; when they were set through MixView's
                        // public setters, at most one of them is non-null.
                        customNative.setNativeAdLayout(nativeLayout);
                        customNative.setNativeAdLayout(policyLayout);
                        customNative.setNativeAdLayout(multiStyleLayout);
                        customNative.setNetworkConfigs(mNetworkConfigs);
                        customNative.setAdConfig(mAdConfig);
                    } else {
                        CustomFeedList customFeedList = (CustomFeedList) holder.mAdNetworkAdapter;
                        // A single feed is requested because getAdView only ever uses the first
                        // feed.
                        customFeedList.setCount(1);
                        customFeedList.setNativeAdLayout(nativeLayout);
                        customFeedList.setNativeAdLayout(policyLayout);
                        customFeedList.setNativeAdLayout(multiStyleLayout);
                        customFeedList.setNetworkConfigs(mNetworkConfigs);
                        customFeedList.setAdConfig(mAdConfig);
                    }
                } else {
                    holder.mAdError = AdError.INVALID_REQUEST().appendError("LineItem[" + lineItem.getId() + "]"
                            + (adapter == null ? " Create Adapter Failed" : " Is Not For MixView"));
                }
            }
        } else {
            holder.mAdError = AdError.INVALID_REQUEST().appendError("LineItem" +
                    " AdType[" + lineItem.getAdType().getName() + "]" +
                    " Can't Be Used In MixView"
            );
        }
        return holder;
    }

    public View getAdView(Context context, String sceneId, NativeAdLayout layout) {
        AdNetworkAdapter adapter = getReadyAdapter();
        // The show call is reported before the null check, so it is reported even when no adapter
        // is ready.
        reportAdUnitCallShow(adapter, sceneId);
        if (adapter != null) {
            LogUtil.d(TAG, "show with sceneId: " + sceneId);
            ((SceneAwareAdapter) adapter).setSceneId(sceneId);
            if (adapter instanceof BannerAdapter) {
                return ((BannerAdapter) adapter).innerGetAdView();
            } else if (adapter instanceof NativeAdAdapter) {
                // The overload is chosen by which of context and layout were given, with null
                // meaning the adapter's default.
                if (context == null) {
                    if (layout == null) {
                        return ((NativeAdAdapter) adapter).innerGetAdView();
                    } else {
                        return ((NativeAdAdapter) adapter).innerGetAdView(layout);
                    }
                } else {
                    if (layout == null) {
                        return ((NativeAdAdapter) adapter).innerGetAdView(context);
                    } else {
                        return ((NativeAdAdapter) adapter).innerGetAdView(context, layout);
                    }
                }
            } else if (adapter instanceof FeedListAdapter) {
                List<Feed> feedList = ((FeedListAdapter) adapter).innerGetFeedList();
                if (feedList != null && !feedList.isEmpty()) {
                    // Only the first feed is used; an empty list or a null first feed yields null.
                    Feed feed = feedList.get(0);
                    if (feed != null) {
                        if (layout != null) {
                            return feed.getView(sceneId, layout);
                        } else {
                            return feed.getView(sceneId);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the Unity view, which exists only if a Unity method
        // created it.
        super.destroy();
        if (unityAdView != null) {
            unityAdView.destroy();
        }
    }

    //
// UnityAds API
//

    /**
     * 加载 Unity Ad
     */
    public void loadUnityAd() {
        LogUtil.d(TAG, "loadAdUnity");
        // Creates the Unity view and its container before loading, which requires mContext to be
        // an Activity because of the cast in getOrCreateUnityAdView.
        getOrCreateUnityAdView();
        loadAd();
    }

    @Override
    public AdType getAdType() {
        return AdType.MixView;
    }

    /**
     * 设置 Unity View 的宽度
     *
     * @param width Unity View 的宽度（单位：dp）
     */
    public void setUnityWidth(float width) {
        LogUtil.d(TAG, "setUnityWidth: " + width + "dp");
        // dp are converted to pixels and truncated to int, so 50 dp at density 2.0 gives 100 px.
        width = ScreenUtil.dp2px(mContext, width);
        getOrCreateUnityAdView().setWidth((int) width);
    }

    /**
     * 设置 Unity View 的高度
     *
     * @param height Unity View 的高度（单位：dp）
     */
    public void setUnityHeight(float height) {
        LogUtil.d(TAG, "setUnityHeight: " + height + "dp");
        height = ScreenUtil.dp2px(mContext, height);
        getOrCreateUnityAdView().setHeight((int) height);
    }

    /**
     * 设置 Unity View 的显示位置
     *
     * @param position Unity View 的显示位置，参见 {@link UnityAdPosition}
     */
    public void setUnityPosition(int position) {
        LogUtil.d(TAG, "setUnityPosition: " + UnityAdPosition.getDesc(position));
        getOrCreateUnityAdView().setPosition(position);
    }

    /**
     * 设置 Unity View 的显示位置
     *
     * @param x x 轴坐标
     * @param y y 轴坐标
     */
    public void setUnityPosition(int x, int y) {
        LogUtil.d(TAG, "setUnityPosition: (" + x + ", " + y + ")");
        getOrCreateUnityAdView().setPosition(x, y);
    }

    /**
     * 设置 Unity View 的显示位置
     *
     * @param position 参见 {@link #setUnityPosition(int position)}
     * @param x        参见 {@link #setUnityPosition(int x, int y)}
     * @param y        参见 {@link #setUnityPosition(int x, int y)}
     */
    public void setUnityPosition(int position, int x, int y) {
        LogUtil.d(TAG, "setUnityPosition: " + UnityAdPosition.getDesc(position) + "(" + x + ", " + y + ")");
        getOrCreateUnityAdView().setPosition(position, x, y);
    }

    /**
     * 显示 Unity View
     *
     * @param activity 用于显示的 Activity，可为 null
     * @param sceneId  场景 ID
     */
    public void showUnity(final Activity activity, final String sceneId) {
        LogUtil.d(TAG, "showUnity");
        // View changes must happen on the UI thread. The Unity view is shown even when no adapter
        // is ready, in which case the container keeps its previous content or stays empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getReadyAdapter() != null) {
                    attachScene(MixView.this, sceneId);
                }

                if (activity == null) {
                    getUnityAdView(MixView.this).show();
                } else {
                    getUnityAdView(MixView.this).show(activity);
                }
            }
        });
    }

    public void hideUnity() {
        LogUtil.d(TAG, "hideUnity");
        if (unityAdView != null) {
            unityAdView.hide();
        }
    }

    /**
     * Synchronized so concurrent first calls create one Unity view around the shared container.
     */
    public final synchronized UnityAdView getOrCreateUnityAdView() {
        if (unityAdView == null) {
            unityAdView = new UnityAdView((Activity) mContext, getOrCreateContainer());
        }
        return unityAdView;
    }

    public final synchronized FrameLayout getOrCreateContainer() {
        if (container == null) {
            container = new FrameLayout(mContext);
        }
        return container;
    }

    /**
     * 设置 Unity Native Ad 的 NativeAdLayout 实例
     */
    public void setUnityNativeAdLayout(UnityNativeAdLayout layout) {
        // A null layout is ignored, and only nativeLayout is replaced; the policy and multi-style
        // layouts keep their values.
        if (layout != null) {
            LogUtil.d(TAG, "setUnityNativeAdLayout: " + layout);
            nativeLayout = layout.toNativeAdLayout(mContext);
        }
    }

    /**
     * The log names only the first non-null argument in priority order, but all three fields are
     * assigned, nulls included, so each single-layout setter clears the other two.
     */
    public final void setLayouts(NativeAdLayout nativeLayout, INativeAdLayoutPolicy policyLayout,
                                 MultiStyleNativeAdLayout multiStyleLayout) {
        if (nativeLayout != null) {
            LogUtil.d(TAG, "set NativeAdLayout");
        } else if (policyLayout != null) {
            LogUtil.d(TAG, "set INativeAdLayoutPolicy");
        } else if (multiStyleLayout != null) {
            LogUtil.d(TAG, "set MultiStyleNativeAdLayout");
        }
        this.nativeLayout = nativeLayout;
        this.policyLayout = policyLayout;
        this.multiStyleLayout = multiStyleLayout;
    }

    /**
     * 设置 Native/FeedList 广告的 NativeAdLayout 实例
     *
     * @param layout 参见 {@link NativeAdLayout}
     */
    public void setNativeAdLayout(NativeAdLayout layout) {
        setLayouts(layout, null, null);
    }

    /**
     * 设置 Native/FeedList 广告的 INativeAdLayoutPolicy 实例
     *
     * @param policy INativeAdLayoutPolicy 实例
     */
    public void setNativeAdLayoutPolicy(INativeAdLayoutPolicy policy) {
        setLayouts(null, policy, null);
    }

    /**
     * 设置 Native/FeedList 广告的 MultiStyleNativeAdLayout 实例
     *
     * @param layout 参见 {@link MultiStyleNativeAdLayout}
     */
    public void setMultiStyleNativeAdLayout(MultiStyleNativeAdLayout layout) {
        setLayouts(null, null, layout);
    }

    @Override
    public void setMediatorListener(MediatorCallback<AdNetworkAdapter> callback) {
        callback.registerCallback(this);
    }

    /**
     * Static helpers let the anonymous Runnable in showUnity reach the instance methods through
     * MixView.this.
     */
    public static void attachScene(MixView mixView, String sceneId) {
        mixView.attachView(sceneId);
    }

    public static UnityAdView getUnityAdView(MixView mixView) {
        return mixView.getOrCreateUnityAdView();
    }
}
