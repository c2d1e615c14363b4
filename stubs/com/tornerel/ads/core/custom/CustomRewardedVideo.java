// Stand-in for the TorneRel ad SDK (no ad network): the base of a network's rewarded video adapter.
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;

import unnamed.RewardedVideoAdapter;

public abstract class CustomRewardedVideo extends RewardedVideoAdapter {
    public CustomRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }
}
