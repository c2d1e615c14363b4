// Stand-in for the TorneRel ad SDK (no ad network): a set of native ad layouts, handed on as it is.
package com.tornerel.ads.core.api.ad.nativead.layout;

public class MultiStyleNativeAdLayout {
}
