/*
 * Sends every message to Android's debug log under the one fixed tag XLog.
 */
package com.selretia.keepalive.utils;

import android.util.Log;

/**
 * The keep-alive services' debug log.
 **/
public final class XLog {
    private XLog() {
    }

    public static void d(String msg) {
        Log.d("XLog", msg);
    }
}
