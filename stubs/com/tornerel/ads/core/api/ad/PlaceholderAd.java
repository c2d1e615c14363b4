// Stand-in for the TorneRel ad SDK (no ad network): the body of BannerAdView, NativeAd, FeedList and
// MixViewAd: an ad source that loads at once one ready adapter showing a plain "AD" placeholder.
package com.tornerel.ads.core.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;

import java.util.Collections;
import java.util.List;

import unnamed.AdNetworkAdapter;
import unnamed.AdSource;
import unnamed.BannerAdapter;
import unnamed.LineItem;

public class PlaceholderAd implements AdSource {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private BannerAdapter adapter;
    private boolean loading;

    public PlaceholderAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setLineItemFilter(LineItemFilter requestFilter) {
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return adapter != null && adapter.innerIsReady();
    }

    public void setMuted(boolean isMuted) {
    }

    public void loadAd() {
        loading = true;
        LineItem lineItem = new LineItem();
        lineItem.adUnitId = lineItem.id = adUnitId;
        lineItem.adType = AdType.Banner;
        adapter = new BannerAdapter(context, lineItem) {
            public void loadAd() {
                notifyAdLoaded();
            }

            public View innerGetAdView() {
                TextView view = new TextView(mContext);
                view.setText("AD");
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.DKGRAY);
                return view;
            }
        };
        adapter.innerLoadAd();
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public List<AdNetworkAdapter> getRaList() {
        return isReady() ? Collections.singletonList(adapter) : Collections.emptyList();
    }
}
