// Stand-in for the TorneRel ad SDK (no ad network): the content of a tracked ad.
package com.tornerel.ads.core.api.tracker.contentinfo;

public class AdContentInfo {
}
