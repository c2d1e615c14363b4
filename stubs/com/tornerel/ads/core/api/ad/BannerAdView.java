// Stand-in for the TorneRel ad SDK (no ad network): a banner ad, which loads a plain placeholder.
package com.tornerel.ads.core.api.ad;

import android.content.Context;

public class BannerAdView extends PlaceholderAd {
    public BannerAdView(Context context) {
        super(context);
    }
}
