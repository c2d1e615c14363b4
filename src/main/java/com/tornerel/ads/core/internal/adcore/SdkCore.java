package com.tornerel.ads.core.internal.adcore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.constant.DownloadNetwork;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.tracker.custom.EventCallback;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.adconfig.model.Global;
import com.tornerel.ads.core.internal.debug.DebugActivity;
import com.tornerel.ads.core.internal.debug.DebugHelper;
import com.tornerel.ads.core.internal.framework.IFramework;
import com.tornerel.ads.core.internal.utils.SpUtil;
import com.tornerel.ads.core.libs.download.DownloadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

import unnamed.AccessibilityReporter;
import unnamed.ActivityCallbackDispatcher;
import unnamed.AppInfo;
import unnamed.AppInfoCollector;
import unnamed.DataFlyer;
import unnamed.DataFlyerEventListener;
import unnamed.DeviceIdHelper;
import unnamed.EventTracker;
import unnamed.GlobalManager;
import unnamed.ProcessUtil;
import unnamed.LocalConfig;
import unnamed.ReportInitializer;
import unnamed.ResourceManager;
import unnamed.SdkType;
import unnamed.TaskScheduler;

public class SdkCore implements IFramework {
    public final String logTag = "TorneRelAds";
    public boolean inited;
    public boolean logEnable;
    public boolean testMode;
    public String appId;
    public boolean gdprConsent;
    public Context context;
    public NetworkConfigs globalNetworkConfigs;
    public Global global;
    public GetGlobalListener globalListener;
    public DataFlyer dataFlyer;
    public CopyOnWriteArraySet<EventCallback> eventCallbacks = new CopyOnWriteArraySet<>();
    public Segment segment;
    public LineItemFilter lineItemFilter;
    /**
     * 5 * 60 * 1000 = 300000 ms, so the periodic task runs every five minutes.
     */
    public final int refreshInterval = 5 * 60 * 1000;
    public String testServer;
    public boolean networkDebugMode;
    public boolean networkTestMode;
    public Map<Network, Boolean> networkDebugModes = new HashMap<>();
    public Map<Network, Boolean> networkTestModes = new HashMap<>();
    public int downloadConfirmNetwork = 1;

    public long initTime;
    public boolean failureReported;
    public Timer timer = new Timer();

    /**
     * Defaults to true; the stored user choice only applies once the global config limits personal
     * recommendation.
     */
    @Override
    public boolean checkPrEnable() {
        boolean prEnable = true;
        if (global != null && global.isPersonalRecommendLimited()) {
            prEnable = getPersonalRecommendState();
        }
        return prEnable;
    }

    public DataFlyer getDataFlyer() {
        return dataFlyer;
    }

    @Override
    public int getDownloadConfirmNetwork() {
        return downloadConfirmNetwork;
    }

    @Override
    @Nullable
    public NetworkConfigs getGlobalNetworkConfigs() {
        return globalNetworkConfigs;
    }

    @Override
    public LineItemFilter getLineItemFilter() {
        return lineItemFilter;
    }

    /**
     * dataFlyer is set only by initDataFlyer, which runs only in the main process, so calling this
     * elsewhere or before init throws.
     */
    @Override
    public String getOAID() {
        return dataFlyer.getOaidProvider().getOaid(context);
    }

    @Override
    public boolean getPersonalRecommendState() {
        // Defaults to true when setPersonalRecommend was never called.
        boolean recommendState = SpUtil.getDefault().getBoolean("personal_recommend_enable", true);
        LogUtil.d(logTag, "getPersonalRecommendState : " + recommendState);
        return recommendState;
    }

    @Override
    @Nullable
    public Segment getSegment() {
        return segment;
    }

    @Override
    public String getTestServer() {
        return testServer;
    }

    @Override
    public String getUid() {
        return DeviceIdHelper.getDeviceId(context);
    }

    public final void initDataFlyer() {
        LogUtil.d(logTag, "Start DataFlyer");

        dataFlyer = new DataFlyer(SdkType.TorneRel_Ads_Sdk);
        dataFlyer.setAppId(appId);
        dataFlyer.setLogEnable(logEnable);
        dataFlyer.setVersionCode(getVersionCode());
        dataFlyer.setUuid(SpUtil.getDefault().getString("uuid"));

        dataFlyer.setKey1(LocalConfig.getKey1Value(context));
        dataFlyer.setKey2(LocalConfig.getKey2Value(context));

        dataFlyer.setEventListener(new DataFlyerEventListener() {
            @Override
            public void onEvent(JSONObject props) {
                // Catches Error as well so a failure while adding the channel never escapes into
                // DataFlyer; the event then goes out without "ch".
                try {
                    Segment segment = TorneRelAds.getDefault().getSegment();
                    if (segment != null) {
                        String channel = segment.getChannel();
                        if (!TextUtils.isEmpty(channel)) {
                            props.put("ch", channel);
                        }
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
        dataFlyer.start(context);

    }

    public final boolean isMainProcess(Context context) {
        String mainProcessName;
        // The manifest process name is used; if lookup fails, the package name is assumed, which
        // is the default process name.
        try {
            mainProcessName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).processName;
        } catch (Exception | Error e) {
            e.printStackTrace();
            mainProcessName = context.getPackageName();
        }
        LogUtil.d(logTag, "Init: main processName: " + mainProcessName);
        String currentProcessName = ProcessUtil.getCurrentProcessName(context);
        LogUtil.d(logTag, "Init: current ProcessName: " + currentProcessName);
        return currentProcessName.equals(mainProcessName);
    }

    /**
     * Locked on this instance. context and appId are replaced on every call, but one-time setup
     * runs only while inited is false.
     */
    @Override
    public void init(Context context, String appId) {
        synchronized (SdkCore.this) {
            this.context = context.getApplicationContext();
            this.appId = appId;
            DebugHelper.getInstance().setAppId(appId);

            if (!inited) {
                initTime = System.currentTimeMillis();
                SpUtil.getDefault().init(this.context);
                DeviceIdHelper.getDeviceId(this.context);
                LocalConfig.loadConfigToPrefs(context);
                GlobalManager.getInstance().init(context);
                SpUtil.getDefault().putString("version", AppInfo.getVersionName(context));
                // Stored 0 means never written, so the first launch time is recorded once and kept
                // afterwards.
                if (SpUtil.getDefault().getLong("first_launch_time") == 0) {
                    SpUtil.getDefault().putLong("first_launch_time", System.currentTimeMillis());
                }

                DownloadManager.getInstance().init(this.context);

                initImageLoader(this.context);

                runBackgroundInit();

                // Casts context to Application; this relies on this.context being the application
                // context set above.
                registerActivityCallbacks();

                // Non-main processes get no DataFlyer, reporting, global config or periodic task.
                if (!isMainProcess(this.context)) {
                    LogUtil.e(logTag, "Don't report ad event in non-main process");
                } else {
                    // Must run before updateGlobal, which dereferences dataFlyer.
                    initDataFlyer();

                    ReportInitializer.init(this.context);

                    sendLaunchEvent();
                    sendStartEvent();

                    // The cached config is applied first, and only when it has an event URL, so
                    // DataFlyer has endpoints before the network request returns.
                    Global global = GlobalManager.getInstance().getCachedGlobal(this.context);
                    if (global != null && !TextUtils.isEmpty(global.getEventUrl())) {
                        updateGlobal(global);
                    }
                    requestGlobal();

                    startPeriodicTask();
                }
            } else {
                LogUtil.d(logTag, "Has Do Init...");
            }

            boolean validAppId = !TextUtils.isEmpty(this.appId);
            if (validAppId) {
                // An id of 22 characters logs its first 18 plus "..."; shorter ids are logged
                // whole, still followed by "...".
                int maxLength = 18;
                String clipAppId = this.appId.substring(0,
                        Math.min(this.appId.length(), maxLength)) + "...";
                LogUtil.d(logTag, "Init with AppId: " + clipAppId);
            } else {
                LogUtil.e(logTag, "You can't init with Empty AppId");
            }
            // Set even for an empty appId, so a later call with a valid id skips setup and only
            // updates the fields.
            inited = true;
        }
    }

    @Override
    public boolean isGdprConsent() {
        return gdprConsent;
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public boolean isLogEnable() {
        return logEnable;
    }

    /**
     * Order: the verbose log property overrides everything, then the per-network setting, then the
     * global flag.
     */
    @Override
    public boolean isNetworkDebugMode(Network network) {
        if (Log.isLoggable("TorneRel_Network_Debug", Log.VERBOSE)) {
            return true;
        }
        if (networkDebugModes.containsKey(network)) {
            return networkDebugModes.get(network);
        }
        return networkDebugMode;
    }

    @Override
    public boolean isNetworkTestMode(Network network) {
        return networkTestModes.containsKey(network) ?
                networkTestModes.get(network) : networkTestMode;
    }

    @Override
    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Sends at most once per instance; later calls return at once. duration is milliseconds since
     * the first init.
     */
    public final synchronized void sendFailureEvent(int res, String msg, String cf) {
        if (failureReported) {
            return;
        }
        failureReported = true;
        JSONObject event = new JSONObject();
        try {
            event.put("neid", 1002);
            event.put("res", res);
            event.put("msg", msg);
            JSONObject props = new JSONObject();
            props.put("duration", String.valueOf(System.currentTimeMillis() - initTime));
            props.put("cf", cf);
            event.put("props", props);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        EventTracker.track(event);
    }

    /**
     * Posts to the main looper; each run calls requestGlobal, which posts again, so requests
     * repeat for as long as the process lives.
     */
    public final void postRetry(final long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(logTag, "retry request Global after " + delay / 1000 + "s");
                requestGlobal();
            }
        }, delay);
    }

    /**
     * First run is immediate, then every refreshInterval on the Timer thread. After release()
     * cancels the timer, scheduling on it again throws IllegalStateException.
     */
    public void startPeriodicTask() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                TaskScheduler.getInstance().runPending();
            }
        }, 0, refreshInterval);
    }

    /**
     * RGB_565 stores 2 bytes per pixel and drops alpha; the disk cache is 50 * 1024 * 1024 =
     * 52428800 bytes.
     */
    public final void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(50 * 1024 * 1024) // 50MB
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public CopyOnWriteArraySet<EventCallback> getEventCallbacks() {
        return eventCallbacks;
    }

    public interface GetGlobalListener {
        void onGlobal(Object global);
    }

    @Override
    public void onBackPressed(Activity activity) {
        LogUtil.d(logTag, "onBackPressed");
        ActivityCallbackDispatcher.getInstance().onBackPressed(activity);
    }

    /**
     * Holds a single pending listener; a second call before the config arrives replaces the first.
     * A stored listener is called again on every later update.
     */
    public void getGlobal(GetGlobalListener listener) {
        if (global != null) {
            if (listener != null) {
                listener.onGlobal(global);
            }
        } else {
            this.globalListener = listener;
        }
    }

    /**
     * Requires a non-null global and an initialized dataFlyer; the listener is notified before the
     * DataFlyer URLs change.
     */
    public final void updateGlobal(Global global) {
        this.global = global;
        if (globalListener != null) {
            globalListener.onGlobal(global);
        }

        dataFlyer.setEventUrl(global.getEventUrl());
        dataFlyer.setConfigUrl(global.getConfigUrl());
        dataFlyer.setReportUrl(global.getReportUrl());
    }

    /**
     * Creates a new thread pool on each call; init calls it once.
     */
    public final void runBackgroundInit() {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                AppInfoCollector.collect(context);
            }
        });
    }

    /**
     * A failed request retries after 120000 ms (two minutes); a successful one after the delay the
     * config gives. sendFailureEvent runs for both outcomes, but only its first call sends.
     */
    public final void requestGlobal() {
        GlobalManager.getInstance().requestGlobal(context, new GlobalManager.RequestCallback() {
            @Override
            public void onResult(Global global, int res, String msg, String from) {
                long retryDelay;
                if (global == null) {
                    LogUtil.d(logTag, "request Global Failed, need rety");
                    retryDelay = 120000;
                    postRetry(retryDelay);
                } else {
                  LogUtil.d(logTag, "request Global success");
                   updateGlobal(global);
                   LogUtil.d(logTag, "isReportAccessibilityService: " + global.isReportAccessibilityService());
                   if (global.isReportAccessibilityService()) {
                       AccessibilityReporter.report(context);
                   }
                   retryDelay = global.getRetryDelay();
                   postRetry(retryDelay);
                }
                sendFailureEvent(res, msg, from);
            }
        });
    }

    public final synchronized void sendLaunchEvent() {
        JSONObject launchEvent = new JSONObject();
        try {
            launchEvent.put("eid", 100);
            launchEvent.put("neid", 1000);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        EventTracker.track(launchEvent);
    }

    public final void sendStartEvent() {
        JSONObject startEvent = new JSONObject();
        try {
            startEvent.put("neid", 1001);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        EventTracker.track(startEvent);
    }

    @Override
    public void registerEventCallback(EventCallback callback) {
        // Null is ignored, and the set drops duplicates. Iteration works on a snapshot, so
        // callbacks may be added or removed while events are dispatched.
        if (callback != null) {
            eventCallbacks.add(callback);
        }
    }

    @Override
    public void release() {
        LogUtil.d(logTag, "release");
        if (timer != null) {
            timer.cancel();
        }
        ResourceManager.getInstance().release();
        ImageLoader.getInstance().destroy();
    }

    public final void registerActivityCallbacks() {
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityCallbackDispatcher.getInstance().onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ActivityCallbackDispatcher.getInstance().onStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityCallbackDispatcher.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ActivityCallbackDispatcher.getInstance().onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActivityCallbackDispatcher.getInstance().onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityCallbackDispatcher.getInstance().onDestroy(activity);
            }
        });
    }

    /**
     * Values outside DownloadNetwork.allNetworkList() are logged and ignored, leaving the previous
     * value, 1 by default.
     */
    @Override
    public void setDownloadConfirmNetwork(int network) {
        if (DownloadNetwork.allNetworkList().contains(network)) {
            downloadConfirmNetwork = network;
            LogUtil.d(logTag, "setDownloadConfirmNetwork: " + DownloadNetwork.getDesc(network));
        } else {
            LogUtil.e(logTag, "setDownloadConfirmNetwork: " + DownloadNetwork.getDesc(network) + " not in DownloadNetwork");
        }
    }

    @Override
    public void setGdprConsent(boolean gdpr) {
        LogUtil.d(logTag, "setGdprConsent: " + gdpr);
        gdprConsent = gdpr;
    }

    @Override
    public void setGlobalNetworkConfigs(NetworkConfigs networkConfigs) {
        LogUtil.d(logTag, "setGlobalNetworkConfigs");
        globalNetworkConfigs = networkConfigs;
    }

    /**
     * Passing null clears the filter without a warning.
     */
    @Override
    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        if (lineItemFilter != null) {
            LogUtil.e(logTag, "Attention! setLineItemFilter() is for local test use");
        }
        this.lineItemFilter = lineItemFilter;
    }

    @Override
    public void setLogEnable(boolean log) {
        LogUtil.d(logTag, "setLogEnable: " + log);
        logEnable = log;
    }

    @Override
    public void setNetworkDebugMode(boolean networkDebug) {
        LogUtil.d(logTag, "setNetworkDebugMode: " + networkDebug);
        networkDebugMode = networkDebug;
    }

    @Override
    public void setNetworkTestMode(boolean networkTest) {
        LogUtil.d(logTag, "setNetworkTestMode: " + networkTest);
        networkTestMode = networkTest;
    }

    @Override
    public void setPersonalRecommend(boolean prEnable) {
        LogUtil.d(logTag, "setPersonalRecommend : " + prEnable);
        SpUtil.getDefault().putBoolean("personal_recommend_enable", prEnable);
    }

    @Override
    public void setSegment(Segment segment) {
        LogUtil.d(logTag, "setSegment: " + (segment != null ? segment : ""));
        this.segment = segment;
    }

    @Override
    public void setTestMode(boolean testMode) {
        LogUtil.d(logTag, "setTestMode: " + testMode);
        this.testMode = testMode;
    }

    @Override
    public void setTestServer(String testServer) {
        LogUtil.d(logTag, "setTestServer: " + testServer);
        this.testServer = testServer;
    }

    @Override
    public void showDebugPage() {
        DebugActivity.start(context);
    }

    @Override
    public void unRegisterEventCallback(EventCallback callback) {
        if (callback != null) {
            eventCallbacks.remove(callback);
        }
    }

    @Override
    public void setNetworkDebugMode(Network network, boolean networkDebug) {
        LogUtil.d(logTag, "setNetworkDebugMode: " + network.getNetworkName() + ", " + networkDebug);
        networkDebugModes.put(network, networkDebug);
    }

    @Override
    public void setNetworkTestMode(Network network, boolean networkTest) {
        LogUtil.d(logTag, "setNetworkTestMode: " + network.getNetworkName() + ", " + networkTest);
        networkTestModes.put(network, networkTest);
    }

    @Override
    public int getVersionCode() {
        // Constant SDK version code, also passed to DataFlyer in initDataFlyer.
        return 275;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isOverseaSdk() {
        return false;
    }
}
