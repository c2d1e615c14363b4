/*
 * Builds native ad adapters from line items and returns their views, as a mediated view typed on
 * NativeAdAdapter. createAdapter rejects a line item that is not Native, is over its impression
 * cap, or is inside its impression pacing window. Otherwise it passes the layouts, network configs
 * and ad config into the created CustomNative adapter. The three layout setters exclude each
 * other, since setting one through its setter clears the other two. The getAdView methods prefer a
 * ready adapter from the base class and fall back to the last adapter they used.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;

@Deprecated
public class NativeAdProvider extends AbstractMixView<NativeAdAdapter> {

  public NativeAdLayout layout;
  public MultiStyleNativeAdLayout multiStyleLayout;
  public INativeAdLayoutPolicy layoutPolicy;
  public NativeAdAdapter adapter;

  public NativeAdProvider(Context context) {
    super(context);
  }

  @NonNull
  @Override
  public AdLoadResult.Holder createAdapter(LineItem lineItem) {
    // Each early return below sets only mAdError and leaves the adapter unset.
    AdLoadResult.Holder result = new AdLoadResult.Holder<>();
    if (lineItem.getAdType() != AdType.Native) {
      result.mAdError = AdError.INVALID_REQUEST()
          .appendError("LineItem AdType[" + lineItem.getAdType().getName() + "] Can't Be Used In Native");
      return result;
    }

    // Cap and pacing checks run before AdapterFactory.create, so a rejected line item never causes
    // an adapter to be created.
    if (CapManager.getInstance().isOverImpCap(lineItem)) {
      result.mAdError = AdError.OVER_IMP_CAP().appendError(lineItem.getImpCapInfo().toString());
      return result;
    }

    if (CapManager.getInstance().isInImpPace(lineItem)) {
      result.mAdError = AdError.IN_IMP_PACE().appendError(lineItem.getImpPaceInfo().toString());
      return result;
    }

    AdNetworkAdapter adapter = AdapterFactory.create(mContext, lineItem);
    if (adapter instanceof CustomNative) {
      result.mAdNetworkAdapter = adapter;
      CustomNative customNative = (CustomNative) adapter;
      // All three layout fields are handed over even when null, so whichever one the setters left
      // set reaches the adapter.
      customNative.setNativeAdLayout(layout);
      customNative.setNativeAdLayout(layoutPolicy);
      customNative.setNativeAdLayout(multiStyleLayout);
      customNative.setNetworkConfigs(mNetworkConfigs);
      customNative.setAdConfig(mAdConfig);
    } else {
      // The message tells a null factory result apart from a non-native adapter, e.g. a null
      // result for line item 42 gives "LineItem[42] Create Adapter Failed".
      result.mAdError = AdError.INVALID_REQUEST().appendError(
          "LineItem[" + lineItem.getId() + "]" + (adapter != null ? " Is Not Native" : " Create Adapter Failed")
      );
    }
    return result;
  }

  public View getAdViewForContext(Context context) {
    // A null context falls back to the provider's own context.
    if (context == null) {
      context = mContext;
    }
    NativeAdAdapter readyAdapter = getReadyAdapter();
    if (readyAdapter != null) {
      // Storing the ready adapter lets later calls still return a view from it once
      // getReadyAdapter returns null.
      adapter = readyAdapter;
      return adapter.innerGetAdView(context);
    }
    if (adapter != null) {
      return adapter.innerGetAdView(context);
    }
    // Null only when no adapter has been ready on this or any earlier call.
    return null;
  }

  public View getAdView() {
    return getAdViewForContext(mContext);
  }

  public View getAdViewForContextAndLayout(Context context, NativeAdLayout layout) {
    if (context == null) {
      context = mContext;
    }
    NativeAdAdapter readyAdapter = getReadyAdapter();
    if (readyAdapter != null) {
      adapter = readyAdapter;
      return adapter.innerGetAdView(context, layout);
    }
    if (adapter != null) {
      return adapter.innerGetAdView(context, layout);
    }
    return null;
  }

  @Override
  public AdType getAdType() {
    return AdType.Native;
  }

  /**
   * Sets the NativeAdLayoutPolicy, clearing any NativeAdLayout or MultiStyleNativeAdLayout set before.
   *
   * @param layoutPolicy INativeAdLayoutPolicy
   */
  public void setLayoutPolicy(INativeAdLayoutPolicy layoutPolicy) {
    if (layout != null) {
      layout = null;
      LogUtil.e(TAG, "NativeAdLayoutPolicy Will Override NativeAdLayout");
    }
    if (multiStyleLayout != null) {
      multiStyleLayout = null;
      LogUtil.e(TAG, "NativeAdLayoutPolicy Will Override MultiStyleNativeAdLayout");
    }
    this.layoutPolicy = layoutPolicy;
  }

  /**
   * Mirrors setLayoutPolicy by clearing the single layout and the policy before storing this one;
   * passing null leaves all three layout fields null.
   */
  public void setMultiStyleLayout(MultiStyleNativeAdLayout multiStyleLayout) {
    if (layout != null) {
      layout = null;
      LogUtil.e(TAG, "MultiStyleNativeAdLayout Will Override NativeAdLayout");
    }
    if (layoutPolicy != null) {
      layoutPolicy = null;
      LogUtil.e(TAG, "MultiStyleNativeAdLayout Will Override NativeAdLayoutPolicy");
    }
    this.multiStyleLayout = multiStyleLayout;
  }

  /**
   * Same pattern again: clears the policy and the multi-style layout, so a later createAdapter
   * passes only this layout.
   */
  public void setLayout(NativeAdLayout layout) {
    if (layoutPolicy != null) {
      layoutPolicy = null;
      LogUtil.e(TAG, "NativeAdLayout Will Override NativeAdLayoutPolicy");
    }
    if (multiStyleLayout != null) {
      multiStyleLayout = null;
      LogUtil.e(TAG, "NativeAdLayout Will Override MultiStyleNativeAdLayout");
    }
    this.layout = layout;
  }

  public View getAdViewForLayout(NativeAdLayout layout) {
    return getAdViewForContextAndLayout(mContext, layout);
  }

  @Override
  public void setMediatorListener(MediatorCallback<NativeAdAdapter> ml) {
    // Registers this provider with the given mediator callback, so ml must be non-null.
    ml.registerCallback(this);
  }
}
