/*
 * A line item of an ad unit, as ILineItem.
 */
package unnamed;

import com.tornerel.ads.core.api.model.AdType;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * One line item of an ad unit: an ad of one network, with its load timeout and its impression cap
 * and pace. adapterClass names the network adapter that AdapterFactory creates for it.
 */
public class LineItem implements ILineItem {
    public String id, name, adUnitId, tId, adapterClass;
    public AdType adType;
    public boolean headerBidding;
    public long requestTimeOut = 10000;
    public KeyConfig impCap = new KeyConfig(), impPace = new KeyConfig();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUniqueId() {
        // Joins the ad unit id and the item id with an underscore: "u1" and "7" give "u1_7". A
        // null part becomes "null".
        return adUnitId + "_" + id;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getTId() {
        return tId;
    }

    public void setTId(String tId) {
        this.tId = tId;
    }

    public boolean isHeaderBidding() {
        return headerBidding;
    }

    /**
     * The default is 10000 unless the config sets it.
     */
    public long getRequestTimeOut() {
        return requestTimeOut;
    }

    public KeyConfig getImpCapInfo() {
        return impCap;
    }

    public KeyConfig getImpPaceInfo() {
        return impPace;
    }

    public String getLogInfo() {
        // Gives "name[id] type" for logging.
        return name + "[" + id + "] " + adType;
    }
}
