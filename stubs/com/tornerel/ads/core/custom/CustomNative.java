// Stand-in for the TorneRel ad SDK (no ad network): the base of a network's native adapter, with the layout to draw in.
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;

import unnamed.NativeAdAdapter;

public abstract class CustomNative extends NativeAdAdapter {
    public NativeAdLayout nativeAdLayout;
    public INativeAdLayoutPolicy layoutPolicy;
    public MultiStyleNativeAdLayout multiStyleLayout;

    public CustomNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public void setNativeAdLayout(NativeAdLayout layout) {
        nativeAdLayout = layout;
    }

    public void setNativeAdLayout(INativeAdLayoutPolicy policy) {
        layoutPolicy = policy;
    }

    public void setNativeAdLayout(MultiStyleNativeAdLayout layout) {
        multiStyleLayout = layout;
    }
}
