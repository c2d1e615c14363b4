// Stand-in for the TorneRel ad SDK (no ad network): the native ad layout a Unity game gives.
package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;

public class UnityNativeAdLayout {
    public NativeAdLayout toNativeAdLayout(Context context) {
        return new NativeAdLayout();
    }
}
