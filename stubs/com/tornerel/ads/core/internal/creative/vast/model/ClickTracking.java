// Stand-in for the TorneRel ad SDK (no ad network): VAST model, one click-tracking URL.
package com.tornerel.ads.core.internal.creative.vast.model;

public class ClickTracking {
    public String value;

    public ClickTracking(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
