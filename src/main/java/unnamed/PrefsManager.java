/*
 * Singleton wrapper around one private SharedPreferences file. Every call fetches the file through
 * App.getInstance(), so the App instance must exist before any use. Writes go through apply(),
 * which updates memory at once and saves to disk asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvora.goat.App;

/**
 * The app's own settings and flags, in one SharedPreferences file.
 */
public class PrefsManager {
    private static final PrefsManager INSTANCE = new PrefsManager();

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call instead of cached. The platform keeps one instance per file name, so
     * repeated lookups return the same object.
     */
    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
