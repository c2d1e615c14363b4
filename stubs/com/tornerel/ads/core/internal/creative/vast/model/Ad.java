// Stand-in for the TorneRel ad SDK (no ad network): VAST model, one ad of a VAST document.
package com.tornerel.ads.core.internal.creative.vast.model;

public class Ad {
    public InLine inLine;

    public InLine getInLine() {
        return inLine;
    }
}
