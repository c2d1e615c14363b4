// Stand-in for the TorneRel ad SDK (no ad network): a rewarded video ad; here only its reward.
package com.tornerel.ads.core.api.ad;

public class RewardedVideoAd {
    public static class RewardItem {
    }
}
