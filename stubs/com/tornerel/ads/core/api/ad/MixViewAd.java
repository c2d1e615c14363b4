// Stand-in for the TorneRel ad SDK (no ad network): a mixed banner/native ad, which loads a plain placeholder.
package com.tornerel.ads.core.api.ad;

import android.content.Context;

public class MixViewAd extends PlaceholderAd {
    public MixViewAd(Context context) {
        super(context);
    }
}
