// Stand-in for the TorneRel ad SDK (no ad network): the callbacks of a splash ad (first API).
package com.tornerel.ads.core.api.listener;

public interface SplashAdListener extends AdListener {
    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdSkipped();
}
