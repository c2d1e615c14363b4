// Stand-in for the TorneRel ad SDK (no ad network): the layout a native ad is drawn in, handed on as it is.
package com.tornerel.ads.core.api.ad.nativead.layout;

public class NativeAdLayout {
}
