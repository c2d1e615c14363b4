// Stand-in for the RichOX rewards server/SDK: one entry of the user's key/value store.
package com.richox.toolbox.bean;

public class PrivacyInfo {
    private final String privacyKey, privacyValue;

    public PrivacyInfo(String privacyKey, String privacyValue) {
        this.privacyKey = privacyKey;
        this.privacyValue = privacyValue;
    }

    public String getPrivacyKey() { return privacyKey; }

    public String getPrivacyValue() { return privacyValue; }
}
