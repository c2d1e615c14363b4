/*
 * An implementer supplies an adapter for each line item through createAdapter, and hears the
 * outcome through onAdLoaded with the adapter or onAdFailedToLoad with an error.
 */
package unnamed;

import com.tornerel.ads.core.api.listener.AdError;

/** The owner of an ad unit's load: it makes each line item's adapter and takes the outcome. */
public interface AdLoadResult<T extends AdNetworkAdapter> {
    Holder<T> createAdapter(LineItem lineItem);

    void onAdLoaded(T adapter);

    void onAdFailedToLoad(AdError error);

    /** The adapter made for a line item, or the error why none was. */
    class Holder<T extends AdNetworkAdapter> {
        public T mAdNetworkAdapter;
        public AdError mAdError;
    }
}
