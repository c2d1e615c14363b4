/*
 * Each getter returns a fixed placement id, the same on every call and with no lookup, so changing
 * a string here changes what every caller requests.
 */
package unnamed;

/**
 * The ad placement ids, one per placement.
 */
public class AdConfig {
    public static String getSplashId() {
        return "splash";
    }

    public static String getGlobalRewardVideo() {
        return "reward_global";
    }

    public static String getIntervalGlobalRewardVideo() {
        return "reward_interval";
    }

    public static String getInterstitialId() {
        return "interstitial";
    }

    public static String getGlobalInterstitialId() {
        return "interstitial_global";
    }

    public static String nativeId() {
        return "native_card";
    }
}
