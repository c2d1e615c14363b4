/*
 * The events an adapter reports for its line item.
 */
package unnamed;

import com.tornerel.ads.core.api.listener.AdError;

/** What an adapter tells the SDK about its ad, by line item unique id. */
public interface InnerAdListener {
    void onAdLoaded(String lineItemId);

    void onAdFailedToLoad(String lineItemId, AdError error);

    void onAdShown(String lineItemId);

    void onAdClicked(String lineItemId);

    void onAdClosed(String lineItemId);
}
