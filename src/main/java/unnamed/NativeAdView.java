/*
 * Wraps an existing ad view as a BaseAdView that also serves as an AdViewContainer.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

@SuppressLint("ViewConstructor")
public class NativeAdView extends BaseAdView implements AdViewContainer {
    public NativeAdView(View adView) {
        super(adView);
    }
}
