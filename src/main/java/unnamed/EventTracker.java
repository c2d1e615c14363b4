/*
 * Routes events to the DataFlyer of the default SDK core.
 */
package unnamed;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adcore.SdkCore;

import org.json.JSONObject;

/** Hands an SDK event to the DataFlyer of SdkCore; before it has started, the event is dropped. */
public class EventTracker {
    public static void track(JSONObject event) {
        // The default instance must be an SdkCore, or this cast throws ClassCastException.
        DataFlyer dataFlyer = ((SdkCore) TorneRelAds.getDefault()).getDataFlyer();
        if (dataFlyer != null) {
            dataFlyer.track(event);
        } else {
            LogUtil.d("EventTracker", "DataFlyer not started, event dropped: " + event);
        }
    }
}
