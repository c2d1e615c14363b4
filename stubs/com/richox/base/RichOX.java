// Stand-in for the RichOX rewards server/SDK: init, the device id, and the server's state kept on the device.
package com.richox.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The server's state is one JSON object in SharedPreferences: {"current": userId, "users": {id: user}}.
 * A user holds id, avatar, deviceId, wechat (once bound), assets, counts, extras, records and kv.
 * The configuration is the data file richox-config.json on the class path. All calls lock on this class.
 */
public class RichOX {
    private static Context context;
    private static boolean initiated;
    private static JSONObject state, config;
    private static Handler main;
    static String deviceId;

    public static boolean hasInitiated() { return initiated; }

    /** There is one server here, so test mode changes nothing. */
    public static void setTestMode(boolean on) { }

    /** A random id made on the first call and kept on the device. */
    public static synchronized String genDefaultDeviceId(Context c) {
        SharedPreferences p = prefs(c);
        String id = p.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static void init(Context c, CommonBuilder params, InitCallback callback) {
        synchronized (RichOX.class) {
            try {
                context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
                String saved = prefs(context).getString("state", null);
                state = saved == null ? new JSONObject() : new JSONObject(saved);
                config = new JSONObject(read("richox-config.json"));
                deviceId = params.deviceId == null || params.deviceId.isEmpty() ? genDefaultDeviceId(context) : params.deviceId;
                initiated = true;
            } catch (Exception e) {
                post(() -> callback.onFailed(5500, "init failed: " + e));
                return;
            }
        }
        post(callback::onSuccess);
    }

    // ---- the stand-in's own plumbing, shared by ROXUser, RichOXToolbox and StrategyManager ----

    public static JSONObject config() { return config; }

    /** The logged-in user, or null when not initiated or nobody is logged in. */
    public static JSONObject user() {
        if (!initiated || !state.has("current")) return null;
        return child(state, "users").optJSONObject(state.optString("current"));
    }

    static JSONObject state() { return state; }

    /** The child object under key, made if absent. */
    public static JSONObject child(JSONObject o, String key) {
        JSONObject c = o.optJSONObject(key);
        if (c == null) {
            c = new JSONObject();
            try { o.put(key, c); } catch (JSONException e) { throw new IllegalStateException(e); }
        }
        return c;
    }

    public static void save() { prefs(context).edit().putString("state", state.toString()).apply(); }

    public static String today() { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()); }

    public static <T> void ok(CommonCallback<T> callback, T result) { post(() -> callback.onSuccess(result)); }

    public static void fail(CommonCallback<?> callback, int code, String msg) { post(() -> callback.onFailed(code, msg)); }

    private static synchronized void post(Runnable r) {
        if (main == null) main = new Handler(Looper.getMainLooper());
        main.post(r);
    }

    private static SharedPreferences prefs(Context c) { return c.getSharedPreferences("richox_server", Context.MODE_PRIVATE); }

    private static String read(String name) throws Exception {
        try (InputStream in = RichOX.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException(name + " not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
