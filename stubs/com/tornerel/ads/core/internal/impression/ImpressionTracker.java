// Stand-in for the TorneRel ad SDK (no ad network): records an impression the first time a
// tracked view is drawn while shown on screen.
package com.tornerel.ads.core.internal.impression;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class ImpressionTracker {
    private View view;
    private ViewTreeObserver.OnPreDrawListener listener;
    public boolean innerAdapter;

    public ImpressionTracker(Context context) {
    }

    public void setIsInnerAdapter(boolean innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    public void track(View view, SimpleImpressionInterface impression) {
        destroy();
        this.view = view;
        listener = () -> {
            if (view.isShown() && view.getGlobalVisibleRect(new Rect())) impression.recordImpression(view);
            return true;
        };
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public void destroy() {
        if (view != null) view.getViewTreeObserver().removeOnPreDrawListener(listener);
        view = null;
    }
}
