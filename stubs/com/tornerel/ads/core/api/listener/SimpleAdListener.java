// Stand-in for the TorneRel ad SDK (no ad network): an AdListener whose callbacks do nothing until overridden.
package com.tornerel.ads.core.api.listener;

public class SimpleAdListener implements AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(AdError error) {
    }
}
