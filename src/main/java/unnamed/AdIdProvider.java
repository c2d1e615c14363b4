package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.concurrent.Executors;

/**
 * Loads and caches the ad id; the lookup runs on a background thread.
 */
public class AdIdProvider {

    public static final String key = StringDecoder.decode("");
    public static String cachedAdId = null;

    public interface Callback {
        void onResult(@Nullable String adId);
    }

    public static String getCachedAdId() {
        return cachedAdId;
    }

    @Nullable
    public static String readAdId(Context context) {
        AdIdReader reader = new AdIdReader(context);
        String savedValue = reader.read();
        if (!TextUtils.isEmpty(savedValue)) {
            return savedValue;
        }
        return null;
    }

    public static String setCachedAdId(String cachedAdId) {
        AdIdProvider.cachedAdId = cachedAdId;
        return cachedAdId;
    }

    /**
     * Passes the cached id right away if there is one, then again after a fresh
     * lookup on a background thread.
     */
    public static void loadAdId(final Context context, final Callback callback) {

        if (cachedAdId != null) {
            callback.onResult(cachedAdId);
        }
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    setCachedAdId(AdIdClientFactory.create(context).getAdId());
                } catch (Exception | Error ignore) {
                }

                callback.onResult(getCachedAdId());
            }
        });
    }
}
