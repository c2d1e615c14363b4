// Stand-in for the TorneRel ad SDK (no ad network): the framework that the SDK entry hands out (SdkCore).
package com.tornerel.ads.core.internal.framework;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.requestfilter.LineItemFilter;
import com.tornerel.ads.core.api.segment.Segment;
import com.tornerel.ads.core.api.tracker.custom.EventCallback;

public interface IFramework {
    void init(Context context, String appId);

    boolean isInited();

    boolean checkPrEnable();

    boolean getPersonalRecommendState();

    void setPersonalRecommend(boolean prEnable);

    int getDownloadConfirmNetwork();

    void setDownloadConfirmNetwork(int network);

    NetworkConfigs getGlobalNetworkConfigs();

    void setGlobalNetworkConfigs(NetworkConfigs networkConfigs);

    LineItemFilter getLineItemFilter();

    void setLineItemFilter(LineItemFilter lineItemFilter);

    Segment getSegment();

    void setSegment(Segment segment);

    String getOAID();

    String getUid();

    String getTestServer();

    void setTestServer(String testServer);

    boolean isGdprConsent();

    void setGdprConsent(boolean gdpr);

    boolean isLogEnable();

    void setLogEnable(boolean log);

    boolean isTestMode();

    void setTestMode(boolean testMode);

    boolean isNetworkDebugMode(Network network);

    void setNetworkDebugMode(boolean networkDebug);

    void setNetworkDebugMode(Network network, boolean networkDebug);

    boolean isNetworkTestMode(Network network);

    void setNetworkTestMode(boolean networkTest);

    void setNetworkTestMode(Network network, boolean networkTest);

    void onBackPressed(Activity activity);

    void registerEventCallback(EventCallback callback);

    void unRegisterEventCallback(EventCallback callback);

    void release();

    void showDebugPage();

    int getVersionCode();

    String getAppId();

    Context getContext();

    boolean isOverseaSdk();
}
