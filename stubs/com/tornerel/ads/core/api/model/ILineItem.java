// Stand-in for the TorneRel ad SDK (no ad network): the line item that served an ad.
package com.tornerel.ads.core.api.model;

public interface ILineItem {
    String getTId();

    AdType getAdType();
}
