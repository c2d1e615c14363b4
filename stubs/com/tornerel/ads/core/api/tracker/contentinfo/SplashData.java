// Stand-in for the TorneRel ad SDK (no ad network): the content of a tracked splash ad.
package com.tornerel.ads.core.api.tracker.contentinfo;

public class SplashData extends AdContentInfo {
    public Object networkAd;

    public void setNetworkAd(Object networkAd) {
        this.networkAd = networkAd;
    }
}
