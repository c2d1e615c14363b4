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
    private String message;
    private String innerMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError INTERNAL_ERROR() {
        return INTERNAL_ERROR.copy();
    }

    public static AdError INVALID_REQUEST() {
        return INVALID_REQUEST.copy();
    }

    public static AdError NETWORK_ERROR() {
        return NETWORK_ERROR.copy();
    }

    public static AdError OVER_IMP_CAP() {
        return OVER_IMP_CAP.copy();
    }

    public static AdError IN_IMP_PACE() {
        return IN_IMP_PACE.copy();
    }

    private AdError copy() {
        return new AdError(code, message);
    }

    /** Adds a detail for the logs only. */
    public AdError innerMessage(String innerMessage) {
        this.innerMessage = innerMessage;
        return this;
    }

    /** Adds a detail to the message. */
    public AdError appendError(String error) {
        message = message + ": " + error;
        return this;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + (innerMessage == null ? "" : ", inner=" + innerMessage) + "}";
    }
}
