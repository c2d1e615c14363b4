// Stand-in for the TorneRel ad SDK (no ad network): an interstitial, shown for 3 s.
package com.tornerel.ads.core.api.ad;

import com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener;
import com.tornerel.ads.core.api.model.AdType;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAdListener listener = new InterstitialAdListener();

    public InterstitialAd(String adUnitId) {
        super(adUnitId, AdType.Interstitial);
    }

    public void setADListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded(lineItem);
    }

    @Override
    void onShown() {
        listener.onAdShown(lineItem);
    }

    @Override
    long playMillis() {
        return 3000;
    }

    @Override
    void onPlayed() {
    }

    @Override
    void onClosed() {
        listener.onAdClosed(lineItem);
    }
}
