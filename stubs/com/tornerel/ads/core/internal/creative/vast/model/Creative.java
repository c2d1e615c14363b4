// Stand-in for the TorneRel ad SDK (no ad network): VAST model, one creative with its linear parts.
package com.tornerel.ads.core.internal.creative.vast.model;

import java.util.ArrayList;
import java.util.List;

public class Creative {
    public List<Linear> linear = new ArrayList<>();

    public List<Linear> getLinear() {
        return linear;
    }
}
