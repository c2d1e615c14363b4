// Stand-in for the TorneRel ad SDK (no ad network): the factory of the app's ad objects.
package com.tornerel.ads.core.api;

import android.app.Activity;

import com.tornerel.ads.core.api.ad.SplashAd;

public class TorneRelAdLoader {
    public static SplashAd getSplashAd(Activity activity, String adUnitId) {
        return new SplashAd(adUnitId);
    }
}
