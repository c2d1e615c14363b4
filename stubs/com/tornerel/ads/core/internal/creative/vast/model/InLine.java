// Stand-in for the TorneRel ad SDK (no ad network): VAST model, an inline ad: its impression URLs and creatives.
package com.tornerel.ads.core.internal.creative.vast.model;

import java.util.ArrayList;
import java.util.List;

public class InLine {
    public List<String> impression = new ArrayList<>();
    public Creatives creatives = new Creatives();

    public List<String> getImpression() {
        return impression;
    }

    public Creatives getCreatives() {
        return creatives;
    }
}
