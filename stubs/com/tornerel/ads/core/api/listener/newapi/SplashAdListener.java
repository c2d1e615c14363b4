// Stand-in for the TorneRel ad SDK (no ad network): callbacks of a splash ad.
package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

public class SplashAdListener {
    public void onAdLoaded(ILineItem item) {
    }

    public void onAdFailedToLoad(AdError error) {
    }

    public void onAdShown(ILineItem item) {
    }

    public void onAdClicked(ILineItem item) {
    }

    public void onAdClosed(ILineItem item) {
    }
}
