// Stand-in for the TorneRel ad SDK (no ad network): what a stream loader asks for, an ad unit of one type.
package com.tornerel.ads.core.api.stream;

import com.tornerel.ads.core.api.model.AdType;

public class AdapterAdParams {
    private final String adUnitId;
    private final AdType adType;

    public AdapterAdParams(String adUnitId, AdType adType) {
        this.adUnitId = adUnitId;
        this.adType = adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdType getAdType() {
        return adType;
    }
}
