// Stand-in for the TorneRel ad SDK (no ad network): holds what the debug page shows.
package com.tornerel.ads.core.internal.debug;

public class DebugHelper {
    private static final DebugHelper INSTANCE = new DebugHelper();
    public String appId;

    public static DebugHelper getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
