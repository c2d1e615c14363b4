// Stand-in for the TorneRel ad SDK (no ad network): the base of a network's feed list adapter, with its count and layout.
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.ad.nativead.layout.INativeAdLayoutPolicy;
import com.tornerel.ads.core.api.ad.nativead.layout.MultiStyleNativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;

import unnamed.FeedListAdapter;

public abstract class CustomFeedList extends FeedListAdapter {
    public NativeAdLayout nativeAdLayout;
    public INativeAdLayoutPolicy layoutPolicy;
    public MultiStyleNativeAdLayout multiStyleLayout;

    public CustomFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    public int count = 1;

    public void setCount(int count) {
        this.count = count;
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
