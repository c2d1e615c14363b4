// Stand-in for the TorneRel ad SDK's screen helper: sizes from the display metrics.
package com.tornerel.ads.core.api.utils;

import android.content.Context;

public class ScreenUtil {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
