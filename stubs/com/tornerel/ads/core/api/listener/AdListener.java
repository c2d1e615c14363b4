// Stand-in for the TorneRel ad SDK (no ad network): the callbacks of an ad's load.
package com.tornerel.ads.core.api.listener;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);
}
