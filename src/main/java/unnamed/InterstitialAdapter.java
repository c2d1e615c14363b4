package unnamed;

import android.app.Activity;

/**
 * Interstitials by placement.
 */
public interface InterstitialAdapter {
    void load(Activity activity, String placementId, boolean showWhenLoaded);

    boolean isReady(String placementId);

    void show(Activity activity, String placementId);
}
