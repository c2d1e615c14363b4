package unnamed;

/**
 * The ad placement ids, one per placement.
 */
public class AdConfig {
    public static String getSplashId() {
        return "splash";
    }
}
