// Stand-in for the TorneRel ad SDK (no ad network): the full-screen ad page of rewarded videos and
// interstitials. It shows a plain placeholder, plays for a fixed time, then closes itself.
package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdActivity extends Activity {
    static final String EXTRA_AD = "ad";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenAd ad;
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = FullScreenAd.showing.remove(getIntent().getStringExtra(EXTRA_AD));
        if (ad == null) {
            finish();
            return;
        }
        TextView view = new TextView(this);
        view.setText("AD");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad == null || shown) return;
        shown = true;
        ad.onShown();
        handler.postDelayed(() -> {
            ad.onPlayed();
            finish();
        }, ad.playMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (ad != null) ad.onClosed();
    }
}
