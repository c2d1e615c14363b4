// Stand-in for the TorneRel ad SDK (no ad network): the ad formats, each with its numeric type.
package com.tornerel.ads.core.api.model;

public enum AdType {
    Banner(1), Interstitial(2), Native(3), RewardedVideo(4), Splash(5), FeedList(6), MixView(7);

    private final int type;

    AdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name();
    }
}
