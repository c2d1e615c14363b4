/*
 * Wraps a single ad view in a FrameLayout built on that view's context; addView throws if the ad
 * view already has a parent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

/** A view that holds one ad view. */
@SuppressLint("ViewConstructor")
public class BaseAdView extends FrameLayout {
    public final View adView;

    public BaseAdView(View adView) {
        super(adView.getContext());
        this.adView = adView;
        addView(adView);
    }
}
