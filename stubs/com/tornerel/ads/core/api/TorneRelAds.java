// Stand-in for the TorneRel ad SDK (no ad network): the SDK entry that hands out its one framework, SdkCore.
package com.tornerel.ads.core.api;

import com.tornerel.ads.core.internal.adcore.SdkCore;
import com.tornerel.ads.core.internal.framework.IFramework;

public class TorneRelAds {
    private static final IFramework DEFAULT = new SdkCore();

    public static IFramework getDefault() {
        return DEFAULT;
    }
}
