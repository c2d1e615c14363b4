// Stand-in for the TorneRel ad SDK (no ad network): the tracking events of a VAST Linear, handed on as they are.
package com.tornerel.ads.core.internal.creative.vast.model;

public class TrackingEvents {
}
