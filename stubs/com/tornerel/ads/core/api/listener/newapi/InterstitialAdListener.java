// Stand-in for the TorneRel ad SDK (no ad network): callbacks of an interstitial.
package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.model.ILineItem;

public class InterstitialAdListener {
    public void onAdLoaded(ILineItem lineItem) {
    }

    public void onAdShown(ILineItem lineItem) {
    }

    public void onAdClosed(ILineItem lineItem) {
    }
}
