// Stand-in for the TorneRel ad SDK (no ad network): VAST model, the VAST document with its ads.
package com.tornerel.ads.core.internal.creative.vast.model;

import java.util.ArrayList;
import java.util.List;

public class VAST {
    public List<Ad> ad = new ArrayList<>();

    public List<Ad> getAd() {
        return ad;
    }
}
