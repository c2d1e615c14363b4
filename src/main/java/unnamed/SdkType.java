/*
 * Holds a single constant, so every event carries that one SDK type.
 */
package unnamed;

/** The SDKs that send events through DataFlyer. */
public enum SdkType {
    TorneRel_Ads_Sdk
}
