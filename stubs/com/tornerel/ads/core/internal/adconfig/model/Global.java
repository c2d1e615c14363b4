// Stand-in for the TorneRel ad SDK (no ad network): the global config that the ad server hands out, read from its JSON.
package com.tornerel.ads.core.internal.adconfig.model;

import org.json.JSONObject;

public class Global {
    private final JSONObject json;

    public Global(JSONObject json) {
        this.json = json;
    }

    public String getEventUrl() {
        return json.optString("event_url");
    }

    public String getConfigUrl() {
        return json.optString("config_url");
    }

    public String getReportUrl() {
        return json.optString("report_url");
    }

    public boolean isPersonalRecommendLimited() {
        return json.optBoolean("pr_limited");
    }

    public boolean isReportAccessibilityService() {
        return json.optBoolean("report_accessibility");
    }

    /** Milliseconds until the config is asked for again; an hour when the config names none. */
    public long getRetryDelay() {
        return json.optLong("retry_delay", 3600000);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
