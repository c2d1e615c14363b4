/*
 * getLineItem maps a unique id, such as the one BannerAdapter passes to its listener, back to a
 * line item in this list. lineItems and loadMode are final, but their contents change in place,
 * and getLineItems hands out the live list.
 */
package unnamed;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;

/** An ad unit: its line items in the order they are worth trying, how they load, and its own reward. */
public class AdUnit {
    public String id;
    public final List<LineItem> lineItems = new ArrayList<>();
    public final LoadMode loadMode = new LoadMode();
    public RewardedVideoAd.RewardItem rewardItem;

    public List<LineItem> getLineItems() {
        return lineItems;
    }

    public LoadMode getLoadMode() {
        return loadMode;
    }

    public boolean hasRewardItem() {
        return rewardItem != null;
    }

    public RewardedVideoAd.RewardItem getRewardItem() {
        return rewardItem;
    }

    /**
     * A linear scan that returns the first match, or null when no line item has that id.
     */
    public LineItem getLineItem(String uniqueId) {
        for (LineItem lineItem : lineItems) {
            if (lineItem.getUniqueId().equals(uniqueId)) return lineItem;
        }
        return null;
    }

    /** How many line items load at once, and how long the whole unit may take (ms). */
    public static class LoadMode {
        public int parallelCount = 1;
        public long adUnitTimeOut = 30000;

        public long getAdUnitTimeOut() {
            return adUnitTimeOut;
        }
    }
}
