// Stand-in for the TorneRel ad SDK (no ad network): an ad error with its code and message.
package com.tornerel.ads.core.api.listener;

public class AdError {
    public static final AdError INTERNAL_ERROR = new AdError(1, "internal error");
    public static final AdError INVALID_REQUEST = new AdError(2, "invalid request");
    public static final AdError NETWORK_ERROR = new AdError(3, "network error");
    public static final AdError NO_FILL = new AdError(4, "no fill");
    public static final AdError OVER_IMP_CAP = new AdError(5, "over impression cap");
    public static final AdError IN_IMP_PACE = new AdError(6, "in impression pace");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
