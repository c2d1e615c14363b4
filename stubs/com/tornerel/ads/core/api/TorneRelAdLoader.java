// Stand-in for the TorneRel ad SDK (no ad network): the factory of the app's ad objects, one per
// placement.
package com.tornerel.ads.core.api;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.ad.InterstitialAd;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.SplashAd;
import com.tornerel.ads.core.api.ad.nativead.NativeAd;

import java.util.HashMap;
import java.util.Map;

public class TorneRelAdLoader {
    private static final Map<String, RewardedVideoAd> rewardedAds = new HashMap<>();
    private static final Map<String, InterstitialAd> interstitialAds = new HashMap<>();

    public static SplashAd getSplashAd(Activity activity, String adUnitId) {
        return new SplashAd(adUnitId);
    }

    public static RewardedVideoAd getRewardedVideoAd(Context context, String adUnitId) {
        return rewardedAds.computeIfAbsent(adUnitId, RewardedVideoAd::new);
    }

    public static InterstitialAd getInterstitialAd(Activity activity, String adUnitId) {
        return interstitialAds.computeIfAbsent(adUnitId, InterstitialAd::new);
    }

    public static InterstitialAd findInterstitialAd(String adUnitId) {
        return interstitialAds.get(adUnitId);
    }

    public static NativeAd getNativeAd(Activity activity, String adUnitId) {
        NativeAd ad = new NativeAd(activity);
        ad.setAdUnitId(adUnitId);
        return ad;
    }
}
