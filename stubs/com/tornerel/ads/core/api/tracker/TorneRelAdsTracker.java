// Stand-in for the TorneRel ad SDK (no ad network): the ad event tracker; with no tracking server it logs.
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.utils.LogUtil;

public class TorneRelAdsTracker {
    private static final TorneRelAdsTracker INSTANCE = new TorneRelAdsTracker();

    public static TorneRelAdsTracker getInstance() {
        return INSTANCE;
    }

    public void trackAdRequest(InnerTrackItem item) {
        LogUtil.d("TorneRelAdsTracker", "ad request: " + item);
    }

    public void trackAdClicked(InnerTrackItem item) {
        LogUtil.d("TorneRelAdsTracker", "ad clicked: " + item);
    }

    public void trackAdCallShow(InnerTrackItem item) {
        LogUtil.d("TorneRelAdsTracker", "ad call show: " + item);
    }
}
