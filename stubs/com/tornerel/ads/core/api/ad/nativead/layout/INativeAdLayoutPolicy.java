// Stand-in for the TorneRel ad SDK (no ad network): a policy that picks a native ad layout, handed on as it is.
package com.tornerel.ads.core.api.ad.nativead.layout;

public interface INativeAdLayoutPolicy {
}
