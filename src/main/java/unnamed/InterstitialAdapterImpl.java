/*
 * Loads and shows interstitials through the TorneRel loader, and reloads after each close.
 */
package unnamed;

import android.app.Activity;

import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.InterstitialAd;
import com.tornerel.ads.core.api.listener.newapi.InterstitialAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Interstitials through the TorneRel SDK; a shown one is loaded again for the next time.
 */
public class InterstitialAdapterImpl implements InterstitialAdapter {
    @Override
    public void load(Activity activity, String placementId, boolean showWhenLoaded) {
        InterstitialAd ad = TorneRelAdLoader.getInterstitialAd(activity, placementId);
        // Each load() sets a fresh listener that holds this call's activity and showWhenLoaded.
        ad.setADListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(ILineItem lineItem) {
                if (showWhenLoaded) ad.show(activity);
            }

            @Override
            public void onAdClosed(ILineItem lineItem) {
                // Reloads with showWhenLoaded false, so the next ad waits for an explicit show().
                load(activity, placementId, false);
            }
        });
        // An ad that is already ready is not loaded again.
        if (!ad.isReady()) ad.loadAd();
    }

    @Override
    public boolean isReady(String placementId) {
        // A placement that load() never created gives null here, which counts as not ready.
        InterstitialAd ad = TorneRelAdLoader.findInterstitialAd(placementId);
        return ad != null && ad.isReady();
    }

    @Override
    public void show(Activity activity, String placementId) {
        InterstitialAd ad = TorneRelAdLoader.findInterstitialAd(placementId);
        // Does nothing unless the ad exists and is ready.
        if (ad != null && ad.isReady()) ad.show(activity);
    }
}
