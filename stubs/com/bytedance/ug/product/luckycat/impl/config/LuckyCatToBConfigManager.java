// Stand-in for the LuckyCat task SDK's config manager: a local task-progress server (tasks from luckycat-tasks.json).
package com.bytedance.ug.product.luckycat.impl.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class LuckyCatToBConfigManager {
    private static final LuckyCatToBConfigManager INSTANCE = new LuckyCatToBConfigManager();
    private final Map<String, Integer> progress = new HashMap<>();
    private JSONObject tasks;

    public static LuckyCatToBConfigManager getInstance() {
        return INSTANCE;
    }

    /** No app or device parameters exist here: the url goes out as it is. */
    public String addCommonParams(String url, boolean withSign) {
        return url;
    }

    /**
     * query_progress answers the task's progress; report_progress adds step_value to it first. Steps
     * reached are rewarded (status 2), the others open (0). Null for another path or a longer reply.
     */
    public synchronized String executePost(int maxLength, String url, JSONObject body) {
        try {
            boolean report = url.endsWith("/report_progress");
            if (!report && !url.endsWith("/query_progress")) return null;
            String key = body.optString("task_key");
            JSONArray steps = tasks().optJSONArray(key);
            if (steps == null) return new JSONObject().put("err_no", 10001).put("err_tips", "task not found: " + key).toString();
            int value = progress.containsKey(key) ? progress.get(key) : 0;
            if (report) progress.put(key, value += body.optInt("step_value"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < steps.length(); i++) {
                JSONObject step = new JSONObject(steps.getJSONObject(i).toString());
                out.put(step.put("step_status", value >= step.optInt("step_value") ? 2 : 0));
            }
            JSONObject data = new JSONObject().put("step_value", value).put("reward_steps", out);
            String reply = new JSONObject().put("err_no", 0).put("data", data).toString();
            return reply.length() > maxLength ? null : reply;
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject tasks() throws Exception {
        if (tasks == null) {
            try (InputStream in = LuckyCatToBConfigManager.class.getResourceAsStream("/luckycat-tasks.json")) {
                tasks = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        }
        return tasks;
    }
}
