/*
 * Builds SDK events and posts them in batches. track() stamps each event with the SDK type and the
 * app's ids, lets the listener add to it, and queues it. flush() sends the whole queue as one JSON
 * array on a single background thread, but only once an event URL is set. setEventUrl() therefore
 * sends whatever waited for it. track() and setEventUrl() share the queue under this object's
 * lock.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's event pipeline: each event gets the app's ids and the listener's additions, then is
 * posted (a JSON array) to the event URL; events wait until there is one.
 */
public class DataFlyer {
    public final SdkType sdkType;
    /**
     * Guarded by this object's monitor: it is touched only from the synchronized track() and
     * setEventUrl(), directly or through flush().
     */
    public final List<JSONObject> pending = new ArrayList<>();
    /**
     * One thread, so batches go out one at a time in the order flush() made them.
     */
    public final ExecutorService sender = Executors.newSingleThreadExecutor();
    public final OaidProvider oaidProvider = new OaidProvider();
    public String appId, uuid, key1, key2, eventUrl, configUrl, reportUrl;
    public boolean logEnable;
    public int versionCode;
    public DataFlyerEventListener eventListener;
    public Context context;

    public DataFlyer(SdkType sdkType) {
        this.sdkType = sdkType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public void setEventListener(DataFlyerEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void start(Context context) {
        // Keeps the application context, so no activity is held for the lifetime of this object.
        this.context = context.getApplicationContext();
    }

    public synchronized void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
        // Sends the events that track() queued while no URL was set.
        flush();
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public OaidProvider getOaidProvider() {
        return oaidProvider;
    }

    public synchronized void track(JSONObject event) {
        try {
            // With org.json, putting a null value removes the key, so a null appId or uuid leaves
            // that field out of the event.
            event.put("sdk", sdkType.name()).put("app_id", appId).put("uuid", uuid).put("vc", versionCode);
        } catch (Exception ignore) {
        }
        // Runs on the caller's thread while the lock is held, and before queueing, so its
        // additions go out in this same batch.
        if (eventListener != null) eventListener.onEvent(event);
        if (logEnable) LogUtil.d("DataFlyer", "event: " + event);
        pending.add(event);
        flush();
    }

    private void flush() {
        // With no URL, events stay queued; the next track() or setEventUrl() tries again.
        if (TextUtils.isEmpty(eventUrl) || pending.isEmpty()) return;
        // The URL and body are taken under the lock before the list is cleared, so each event goes
        // into exactly one batch. A failed send is only logged, and its events are not queued
        // again.
        String url = eventUrl;
        String body = new JSONArray(pending).toString();
        pending.clear();
        sender.execute(() -> {
            try {
                request(url, body);
            } catch (IOException e) {
                LogUtil.e("DataFlyer", "send events failed: " + e);
            }
        });
    }

    /** A GET (no body) or a JSON POST; the answer's text, or IOException past a 2xx status. */
    public static String request(String url, String body) throws IOException {
        // Each timeout is 10000 ms, so a stalled connect or read fails within that time.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Integer division keeps the class of the status: 204 / 100 is 2 and passes, while 301
            // / 100 is 3 and throws.
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads until read() returns -1; the result is decoded as UTF-8 below.
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, including the status check, so the connection is
            // always released.
            connection.disconnect();
        }
    }

    /** The device's OAID: the ad id that AdIdProvider keeps. */
    public static class OaidProvider {
        public String getOaid(Context context) {
            // Delegates to AdIdProvider on every call; nothing is cached here.
            return AdIdProvider.readAdId(context);
        }
    }
}
