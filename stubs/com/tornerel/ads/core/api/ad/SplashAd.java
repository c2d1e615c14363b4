// Stand-in for the TorneRel ad SDK (no ad network): a splash ad that loads at once, shows a plain
// placeholder in its container and closes after three seconds.
package com.tornerel.ads.core.api.ad;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerel.ads.core.api.listener.newapi.SplashAdListener;
import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;

public class SplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ILineItem lineItem;
    private SplashAdListener listener = new SplashAdListener();
    private ViewGroup container;
    private boolean ready;

    public SplashAd(String adUnitId) {
        lineItem = new ILineItem() {
            public String getTId() {
                return adUnitId;
            }

            public AdType getAdType() {
                return AdType.Splash;
            }
        };
    }

    public void setADListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAdOnly() {
        handler.post(() -> {
            ready = true;
            listener.onAdLoaded(lineItem);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void showAd() {
        if (!ready || container == null) return;
        ready = false;
        TextView view = new TextView(container.getContext());
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShown(lineItem);
        handler.postDelayed(() -> {
            container.removeView(view);
            listener.onAdClosed(lineItem);
        }, 3000);
    }
}
