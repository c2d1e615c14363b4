// Stand-in for the TorneRel ad SDK (no ad network): what rewarded videos and interstitials share.
// They load at once and play in AdActivity.
package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

abstract class FullScreenAd {
    static final Map<String, FullScreenAd> showing = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final AdType adType;
    private boolean ready;
    private boolean loading;
    protected ILineItem lineItem;

    FullScreenAd(String adUnitId, AdType adType) {
        this.adUnitId = adUnitId;
        this.adType = adType;
    }

    public void loadAd() {
        if (ready || loading) return;
        loading = true;
        handler.post(() -> {
            loading = false;
            ready = true;
            onLoaded();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) return;
        ready = false;
        String tId = UUID.randomUUID().toString();
        lineItem = new ILineItem() {
            public String getTId() {
                return tId;
            }

            public AdType getAdType() {
                return adType;
            }
        };
        showing.put(tId, this);
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra(AdActivity.EXTRA_AD, tId));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    abstract void onLoaded();

    abstract void onShown();

    abstract long playMillis();

    abstract void onPlayed();

    abstract void onClosed();
}
