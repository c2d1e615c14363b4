// Stand-in for the TorneRel ad SDK's preference store: one SharedPreferences file.
package com.tornerel.ads.core.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final SpUtil DEFAULT = new SpUtil();
    private SharedPreferences prefs;

    public static SpUtil getDefault() {
        return DEFAULT;
    }

    public void init(Context context) {
        if (prefs == null) prefs = context.getApplicationContext().getSharedPreferences("tornerel_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return prefs == null ? def : prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null) prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long def) {
        return prefs == null ? def : prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        if (prefs != null) prefs.edit().putLong(key, value).apply();
    }
}
