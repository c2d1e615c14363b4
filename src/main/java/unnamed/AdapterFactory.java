/*
 * The line item's adapterClass must name a subclass of AdNetworkAdapter with a public (Context,
 * ILineItem) constructor. An unknown class, a missing constructor, a throwing constructor or a
 * wrong type all end in a log line and null.
 */
package unnamed;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;

/** Creates the network adapter class that a line item names; null when it can't be made. */
public class AdapterFactory {
    public static AdNetworkAdapter create(Context context, LineItem lineItem) {
        try {
            return (AdNetworkAdapter) Class.forName(lineItem.adapterClass)
                    .getConstructor(Context.class, ILineItem.class).newInstance(context, lineItem);
        } catch (Exception | Error e) {
            LogUtil.e("AdapterFactory", "Create Adapter Failed: " + lineItem.getLogInfo() + ", " + e);
            return null;
        }
    }
}
