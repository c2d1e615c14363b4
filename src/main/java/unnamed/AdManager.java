/*
 * Interstitial load, ready check and show all go to the one AdManager2.interstitialAdapter with
 * the placement id, so whatever it keeps is shared by every screen. Native cards go to
 * TorneRelAdLoader with the container and style.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.tornerel.ads.core.api.TorneRelAdLoader;

/**
 * Interstitials and native cards for the screens.
 */
public class AdManager {
    /**
     * showWhenLoaded is passed on unchanged; with false, a caller checks isInterstitialAdReady and
     * calls showInterstitial itself.
     */
    public static void loadInterstitial(Activity activity, String placementId, boolean showWhenLoaded) {
        AdManager2.interstitialAdapter.load(activity, placementId, showWhenLoaded);
    }

    public static boolean isInterstitialAdReady(String placementId) {
        return AdManager2.interstitialAdapter.isReady(placementId);
    }

    public static void showInterstitial(Activity activity, String placementId) {
        AdManager2.interstitialAdapter.show(activity, placementId);
    }

    /** Loads a native ad card of the given style and puts it in the container once loaded. */
    public static void loadNativeCard(Activity activity, String placementId, int style, ViewGroup container) {
        TorneRelAdLoader.getNativeAd(activity, placementId).loadAd(container, style);
    }
}
