/*
 * Keeps at most one loaded ad ready, loading ads in the background and retrying failed loads after
 * growing delays. requestAd asks AdProvider for an AdSource on the executor and attaches a
 * listener whose callbacks send success to fetchAd and failure to onFailure. fetchAd moves the
 * finished ad into the ads queue and notifies OnLoadedListener on the handler's thread, while
 * onFailure posts retryRunnable after the next delay. The volatile loading and retryScheduled
 * flags are shared by executor threads and the handler thread, and they keep a second load from
 * starting while one is in flight or pending. start must run first, since it sets the context and
 * parameters that requestAd reads.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.BannerAdView;
import com.tornerel.ads.core.api.ad.MixViewAd;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.nativead.NativeAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.SimpleAdListener;
import com.tornerel.ads.core.api.listener.SimpleFeedAdListener;
import com.tornerel.ads.core.api.stream.AdapterAdParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdLoader {

    /**
     * Delays in milliseconds, indexed by retryIndex. onFailure increments the index before reading
     * it, so after a reset the failures in a row wait 3000, 5000, 25000, 60000 and 300000 ms, and
     * the sixth failure resets the index and schedules nothing.
     */
    public static final int[] retryDelays = {
            1000, // 1s
            3000, // 3s
            5000, // 5s
            25000, // 25s
            60000, // 1min
            300000 // 5min
    };

    public Context context;
    public AdapterAdParams adParams;
    /**
     * The default constructor makes this list synchronized, because executor threads add to it
     * while pollReadyAd removes from it.
     */
    @NonNull
    public final List<AdNetworkAdapter> ads;
    @NonNull
    public final AdListener adListener;
    @NonNull
    public final FeedAdListener feedAdListener;
    @NonNull
    public final Runnable retryRunnable;
    @NonNull
    public final Handler handler;

    @Nullable
    public OnLoadedListener listener;
    /**
     * loading stays true from the moment requestAd starts a load until fetchAd or onFailure ends
     * it.
     */
    public volatile boolean loading;
    public volatile boolean retryScheduled;
    public AdProvider adProvider;
    public int retryIndex;
    public ExecutorService executor;

    /**
     * Handler() binds to the calling thread's Looper, so this constructor must run on a thread
     * that has one.
     */
    public AdLoader() {
        this(Collections.synchronizedList(new ArrayList<AdNetworkAdapter>(1)), new Handler());
    }

    public AdapterAdParams getAdParams() {
        return adParams;
    }

    public void start(@NonNull Context context, @NonNull AdapterAdParams adParams) {
        this.context = context;
        this.adParams = adParams;
        adProvider.prepare();
        // reset empties the queue and clears loading before requestAd, which starts a load only
        // under both conditions.
        reset();
        requestAd();
    }

    public final void onFailure(AdError error) {
        loading = false;
        // Once the last delay has been used, the index returns to 0 and no retry is posted, so
        // only a later pollReadyAd can start a fresh load.
        if (retryIndex >= retryDelays.length - 1) {
            resetRetryIndex();
            return;
        }
        increaseRetryIndex();
        // Set before posting, so pollReadyAd does not trigger a second load while this retry
        // waits. retryRunnable clears it when it runs.
        retryScheduled = true;
        handler.postDelayed(retryRunnable, getRetryDelay());
    }

    public void setListener(@Nullable OnLoadedListener listener) {
        this.listener = listener;
    }

    public void reset() {
        ads.clear();
        handler.removeMessages(0);
        loading = false;
        resetRetryIndex();
    }

    @Nullable
    public AdNetworkAdapter pollReadyAd() {
        // Not loading and no retry pending: trigger a load now.
        if (!loading && !retryScheduled) {
            // The load is posted, not run here, so it happens later on the handler's thread.
            // Taking the only queued ad below empties the queue, and that lets this posted request
            // refill it.
            handler.post(retryRunnable);
        }
        // Queued ads that report not ready are discarded, so the result is the first ready ad, or
        // null once the queue runs empty.
        AdNetworkAdapter ad;
        while (!ads.isEmpty()) {
            ad = ads.remove(0);
            if (ad.innerIsReady()) {
                return ad;
            }
        }
        return null;
    }

    public final void fetchAd() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null ad from the provider ends this load without scheduling a retry.
                final AdNetworkAdapter ad = adProvider.takeLoadedAd();
                if (ad == null) {
                    loading = false;
                    return;
                }
                loading = false;
                resetRetryIndex();
                ads.add(ad);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Notifies only when the new ad is the single queued one, which is the
                        // case of an empty queue being filled.
                        if (ads.size() == 1 && listener != null) {
                            listener.onLoaded();
                        }
                    }
                });
                // While the new ad is still queued this starts nothing, since requestAd needs an
                // empty queue. It loads only if the ad was polled in the meantime.
                requestAd();
            }
        });
    }

    public final void increaseRetryIndex() {
        // Caps the index at the last delay.
        if (retryIndex < retryDelays.length - 1) {
            retryIndex++;
        }
    }

    public final void resetRetryIndex() {
        retryIndex = 0;
    }

    public final int getRetryDelay() {
        // Clamps an out-of-range index to the last delay instead of throwing.
        if (retryIndex >= retryDelays.length) {
            retryIndex = retryDelays.length - 1;
        }
        return retryDelays[retryIndex];
    }

    public final void requestAd() {
        // Loads only when idle and with an empty queue, which holds the queue to the single ad
        // reported by getCapacity.
        if (!loading && ads.size() < 1) {
            loading = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    AdSource ad = adProvider
                            .createAd(context, adParams);

                    // A null source clears loading but schedules no retry, so the next attempt
                    // waits for a pollReadyAd call.
                    if (ad == null) {
                        loading = false;
                        return;
                    } else {
                        // FeedList takes the feed listener and the other three types take the
                        // plain listener. Any other AdSource is loaded without a listener, so its
                        // outcome reaches neither onFailure nor fetchAd.
                        if (ad instanceof BannerAdView) {
                            ((BannerAdView) ad).setAdListener(adListener);
                        } else if (ad instanceof NativeAd) {
                            ((NativeAd) ad).setAdListener(adListener);
                        } else if (ad instanceof FeedList) {
                            ((FeedList) ad).setAdListener(feedAdListener);
                        } else if (ad instanceof MixViewAd) {
                            ((MixViewAd) ad).setAdListener(adListener);
                        }
                        ad.loadAd();
                    }
                }
            });
        }
    }

    public int getCapacity() {
        return 1;
    }

    public AdLoader(@NonNull List<AdNetworkAdapter> ads, @NonNull Handler handler) {
        this.ads = ads;
        this.handler = handler;
        this.retryRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared before requesting, so a failure of this load can schedule the next
                // retry.
                retryScheduled = false;
                requestAd();
            }
        };

        adProvider = new AdProvider();
        // Both listeners forward the same two outcomes; a second one exists because FeedList takes
        // a different listener type.
        adListener = new SimpleAdListener() {
            @Override
            public void onAdFailedToLoad(AdError error) {
                onFailure(error);
            }

            @Override
            public void onAdLoaded() {
                fetchAd();
            }
        };

        feedAdListener = new SimpleFeedAdListener() {
            @Override
            public void onAdFailedToLoad(AdError error) {
                onFailure(error);
            }

            @Override
            public void onAdLoaded() {
                fetchAd();
            }
        };
        resetRetryIndex();
        // With an unbounded queue, ThreadPoolExecutor adds no threads beyond the 4 core ones, so
        // further tasks wait in the queue.
        executor = new ThreadPoolExecutor(
                4 /*核心线程数量*/,
                16 /* 最大线程数量*/,
                60L /*空闲线程生存时间*/,
                TimeUnit.SECONDS /*秒*/,
                new LinkedBlockingDeque<Runnable>()
        );
    }

    /**
     * Every ad gets weight 1, whatever is passed.
     */
    public int getWeight(@NonNull AdNetworkAdapter ad) {
        return 1;
    }

    public interface OnLoadedListener {
        void onLoaded();
    }
}
