// Stand-in for the TorneRel ad SDK (no ad network): the base of a network's banner adapter.
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;

import unnamed.BannerAdapter;

public abstract class CustomBanner extends BannerAdapter {
    public CustomBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}
