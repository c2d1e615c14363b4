/*
 * Implementers must handle a skip by line item id as well as every InnerAdListener callback.
 */
package unnamed;

/** An InnerAdListener that also hears of skipped ads. */
public interface AdEventListener extends InnerAdListener {
    void onAdSkipped(String lineItemId);
}
