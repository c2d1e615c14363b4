// Stand-in for the TorneRel ad SDK (no ad network): VAST model, the creatives of an inline ad.
package com.tornerel.ads.core.internal.creative.vast.model;

import java.util.ArrayList;
import java.util.List;

public class Creatives {
    public List<Creative> creative = new ArrayList<>();

    public List<Creative> getCreative() {
        return creative;
    }
}
