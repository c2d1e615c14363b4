// Stand-in for the TorneRel ad SDK (no ad network): the secondary line item of a tracked ad, handed on as it is.
package com.tornerel.ads.core.api.model;

public class SecondaryLineItem {
}
