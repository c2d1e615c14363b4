// Stand-in for the TorneRel ad SDK (no ad network): a native ad, which loads a plain placeholder.
package com.tornerel.ads.core.api.ad.nativead;

import android.content.Context;

import com.tornerel.ads.core.api.ad.PlaceholderAd;

public class NativeAd extends PlaceholderAd {
    public NativeAd(Context context) {
        super(context);
    }
}
