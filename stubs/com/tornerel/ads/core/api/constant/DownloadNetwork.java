// Stand-in for the TorneRel ad SDK (no ad network): the networks on which an app download asks to confirm.
package com.tornerel.ads.core.api.constant;

import java.util.Arrays;
import java.util.Collection;

public class DownloadNetwork {
    public static final int NONE = 0, ALL = 1, MOBILE = 2;
    private static final String[] DESC = {"None", "All", "Mobile"};

    public static Collection<Integer> allNetworkList() {
        return Arrays.asList(NONE, ALL, MOBILE);
    }

    public static String getDesc(int network) {
        return network >= 0 && network < DESC.length ? DESC[network] : "Unknown(" + network + ")";
    }
}
