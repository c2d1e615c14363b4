// Stand-in for the TorneRel ad SDK (no ad network): where a Unity ad view sits on the screen (gravity values).
package com.tornerel.ads.core.api.ad;

import android.view.Gravity;

public class UnityAdPosition {
    public static final int TOP = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    public static final int CENTER = Gravity.CENTER;
    public static final int BOTTOM = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public static String getDesc(int position) {
        return position == TOP ? "Top" : position == CENTER ? "Center" : position == BOTTOM ? "Bottom" : "Unknown";
    }
}
