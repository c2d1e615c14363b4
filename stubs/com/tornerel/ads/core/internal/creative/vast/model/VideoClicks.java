// Stand-in for the TorneRel ad SDK (no ad network): VAST model, the click URLs of a linear creative.
package com.tornerel.ads.core.internal.creative.vast.model;

import java.util.ArrayList;
import java.util.List;

public class VideoClicks {
    public List<ClickTracking> clickTracking = new ArrayList<>();

    public List<ClickTracking> getClickTracking() {
        return clickTracking;
    }
}
