/*
 * Fetches the global config on one background thread and delivers it on the main looper. A fetch
 * GETs the SdkCore test server URL. Only JSON that parses into a Global is stored in SpUtil under
 * "global", and getCachedGlobal() reads it back.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.adconfig.model.Global;
import com.tornerel.ads.core.internal.utils.SpUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the SDK's global config from the server it is pointed at (SdkCore's test server setting)
 * and keeps the last one in the SDK prefs. Results come back on the main thread.
 */
public class GlobalManager {
    private static final GlobalManager INSTANCE = new GlobalManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface RequestCallback {
        /**
         * res is 0 with msg "ok" on success, or -1 with the exception message and a null global on
         * failure. from is always "server".
         */
        void onResult(Global global, int res, String msg, String from);
    }

    public static GlobalManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        SpUtil.getDefault().init(context);
    }

    public Global getCachedGlobal(Context context) {
        try {
            String json = SpUtil.getDefault().getString("global");
            // Returns null when nothing is stored, and also when the stored text no longer parses.
            return json == null ? null : new Global(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public void requestGlobal(Context context, RequestCallback callback) {
        // Read on the calling thread when the request is made, not when it runs.
        String server = TorneRelAds.getDefault().getTestServer();
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Global global = null;
            int res = 0;
            String msg = "ok";
            try {
                // A missing server URL takes the same failure path as a network error.
                if (TextUtils.isEmpty(server)) throw new IOException("No Server");
                // A null body makes this a GET.
                String json = DataFlyer.request(server, null);
                global = new Global(new JSONObject(json));
                // Written only after parsing succeeds, so the cache never holds JSON that failed
                // to become a Global.
                SpUtil.getDefault().putString("global", json);
            } catch (Exception e) {
                res = -1;
                // String.valueOf turns a null message into "null".
                msg = String.valueOf(e.getMessage());
            }
            // Effectively final copies, which the posted lambda needs.
            Global result = global;
            int code = res;
            String message = msg;
            main.post(() -> callback.onResult(result, code, message, "server"));
        });
    }
}
