// Stand-in for the TorneRel ad SDK (no ad network): per-network settings, handed on as they are.
package com.tornerel.ads.core.api.ad.networkconfig;

public class NetworkConfigs {
}
