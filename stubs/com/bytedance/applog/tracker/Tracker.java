// Stand-in for ByteDance AppLog's click tracker hooks: they record nothing.
package com.bytedance.applog.tracker;

import android.view.View;

public class Tracker {
    public static void onClick(View view) {
    }
}
