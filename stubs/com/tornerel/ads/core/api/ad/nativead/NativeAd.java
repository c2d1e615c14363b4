// Stand-in for the TorneRel ad SDK (no ad network): a native ad, which loads a plain placeholder.
package com.tornerel.ads.core.api.ad.nativead;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornerel.ads.core.api.ad.PlaceholderAd;

public class NativeAd extends PlaceholderAd {
    public NativeAd(Context context) {
        super(context);
    }

    /** Loads a card and puts it in the container; style 3 is the large card. */
    public void loadAd(ViewGroup container, int style) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView view = new TextView(container.getContext());
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.GRAY);
            float density = container.getResources().getDisplayMetrics().density;
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) ((style == 3 ? 180 : 90) * density)));
        });
    }
}
