// Stand-in for the RichOX rewards server/SDK: the strategy (config, asset stocks, missions, withdrawals).
package unnamed;

import com.richox.base.CommonCallback;
import com.richox.base.RichOX;
import com.richox.strategy.base.bean.StrategyWithdrawRecord;
import com.richox.strategy.normal.bean.NormalAssetStock;
import com.richox.strategy.normal.bean.NormalAssetsInfo;
import com.richox.strategy.normal.bean.NormalMissionResult;
import com.richox.strategy.normal.bean.NormalStrategyConfig;
import com.richox.strategy.normal.bean.NormalStrategyWithdrawTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Failure codes: 5405 the mission was already claimed with this extra; 5406 the mission's or withdraw
 * task's daily count is used up; 5407 its total count is used up; 5408 unknown strategy, mission or
 * withdraw task; 5413 withdrawing needs an account bound to WeChat; 5414 the balance is below the
 * task's cost; 5500 not initiated or nobody logged in.
 */
public class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();
    private static final int NONE = Integer.MAX_VALUE;
    private final Map<Integer, StrategyClient> clients = new HashMap<>();

    public static StrategyManager getInstance() { return INSTANCE; }

    public synchronized StrategyClient getClient(int strategyId) {
        StrategyClient c = clients.get(strategyId);
        if (c == null) clients.put(strategyId, c = new StrategyClient(strategyId));
        return c;
    }

    /** Pays the mission's value from the data file. */
    public void requestMission(int strategyId, String missionId, CommonCallback<NormalMissionResult> callback) {
        mission(strategyId, missionId, null, null, callback);
    }

    /** Pays the mission's value from the data file, once for each extra. */
    public void requestMissionWithExtra(int strategyId, String missionId, String extra, CommonCallback<NormalMissionResult> callback) {
        mission(strategyId, missionId, extra, null, callback);
    }

    /** Pays the value given. */
    public void requestMissionWithValue(int strategyId, String missionId, double value, CommonCallback<NormalMissionResult> callback) {
        mission(strategyId, missionId, null, value, callback);
    }

    private void mission(int strategyId, String id, String extra, Double value, CommonCallback<NormalMissionResult> callback) {
        synchronized (RichOX.class) {
            try {
                int code = check(strategyId, true);
                JSONObject m = code == 0 ? RichOX.config().getJSONObject("missions").optJSONObject(id) : null;
                if (code == 0 && m == null) code = 5408;
                JSONObject u = RichOX.user();
                String key = id + "\n" + extra;
                if (code == 0 && extra != null && RichOX.child(u, "extras").has(key)) code = 5405;
                if (code == 0) code = limit(u, "m:" + id, m);
                if (code != 0) { RichOX.fail(callback, code, message(code)); return; }
                String asset = m.getString("asset");
                double delta = value != null ? value : m.optDouble("value", 0);
                add(u, asset, delta);
                count(u, "m:" + id);
                if (extra != null) RichOX.child(u, "extras").put(key, RichOX.today());
                JSONArray banks = RichOX.config().optJSONArray("piggyBanks");
                for (int i = 0; banks != null && i < banks.length(); i++) {
                    JSONObject b = banks.getJSONObject(i);
                    if (asset.equals(b.getString("from")) && delta > 0) add(u, b.getString("asset"), delta * b.getDouble("rate"));
                }
                RichOX.save();
                RichOX.ok(callback, new NormalMissionResult(asset, delta));
            } catch (JSONException e) { RichOX.fail(callback, 5500, e.toString()); }
        }
    }

    /** Withdraws by task id: checks the user, the task's counts and the balance, deducts the cost and records the cash. */
    public void checkMission(int strategyId, String taskId, CommonCallback<Boolean> callback) {
        synchronized (RichOX.class) {
            try {
                int code = check(strategyId, true);
                JSONObject t = code == 0 ? task(taskId) : null;
                if (code == 0 && t == null) code = 5408;
                JSONObject u = RichOX.user();
                if (code == 0 && !u.has("wechat")) code = 5413;
                if (code == 0) code = limit(u, "w:" + taskId, t);
                if (code == 0 && RichOX.child(u, "assets").optDouble(t.getString("asset"), 0) < t.getDouble("cost")) code = 5414;
                if (code != 0) { RichOX.fail(callback, code, message(code)); return; }
                add(u, t.getString("asset"), -t.getDouble("cost"));
                count(u, "w:" + taskId);
                JSONArray records = u.optJSONArray("records");
                if (records == null) u.put("records", records = new JSONArray());
                records.put(new JSONObject().put("cash", t.getDouble("reward")).put("day", RichOX.today()).put("status", 100));
                RichOX.save();
                RichOX.ok(callback, true);
            } catch (JSONException e) { RichOX.fail(callback, 5500, e.toString()); }
        }
    }

    /** The assets and withdraw tasks of the data file, with the uses left today for the logged-in user (all, with nobody logged in). */
    public void fetchStrategyConfig(int strategyId, CommonCallback<NormalStrategyConfig> callback) {
        synchronized (RichOX.class) {
            try {
                int code = check(strategyId, false);
                if (code != 0) { RichOX.fail(callback, code, message(code)); return; }
                JSONArray assets = RichOX.config().getJSONArray("assets"), tasks = RichOX.config().getJSONArray("withdrawTasks");
                List<NormalStrategyConfig.StrategyAsset> assetList = new ArrayList<>();
                for (int i = 0; i < assets.length(); i++) {
                    JSONObject a = assets.getJSONObject(i);
                    assetList.add(new NormalStrategyConfig.StrategyAsset(a.getString("name"), a.getDouble("exchangeRate")));
                }
                List<NormalStrategyWithdrawTask> taskList = new ArrayList<>();
                JSONObject u = RichOX.user();
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject t = tasks.getJSONObject(i);
                    String id = t.getString("id");
                    int left = Math.min(t.optInt("daily", NONE) - used(u, "w:" + id, true), t.optInt("total", NONE) - used(u, "w:" + id, false));
                    taskList.add(new NormalStrategyWithdrawTask(id, t.getDouble("reward"), t.getString("asset"), t.getDouble("cost"), left));
                }
                RichOX.ok(callback, new NormalStrategyConfig(new NormalStrategyConfig.MissionTaskInfo(assetList), taskList));
            } catch (JSONException e) { RichOX.fail(callback, 5500, e.toString()); }
        }
    }

    /** The user's stock of each asset of the data file, and the withdraw records, newest first. */
    public void fetchAssetsInfo(int strategyId, CommonCallback<NormalAssetsInfo> callback) {
        synchronized (RichOX.class) {
            try {
                int code = check(strategyId, true);
                if (code != 0) { RichOX.fail(callback, code, message(code)); return; }
                JSONObject u = RichOX.user(), stock = RichOX.child(u, "assets");
                JSONArray assets = RichOX.config().getJSONArray("assets"), records = u.optJSONArray("records");
                List<NormalAssetStock> stocks = new ArrayList<>();
                for (int i = 0; i < assets.length(); i++) {
                    String name = assets.getJSONObject(i).getString("name");
                    stocks.add(new NormalAssetStock(name, stock.optDouble(name, 0)));
                }
                List<StrategyWithdrawRecord> list = new ArrayList<>();
                for (int i = records == null ? -1 : records.length() - 1; i >= 0; i--) {
                    JSONObject r = records.getJSONObject(i);
                    list.add(new StrategyWithdrawRecord(r.getDouble("cash"), r.getString("day"), r.getInt("status")));
                }
                RichOX.ok(callback, new NormalAssetsInfo(stocks, list));
            } catch (JSONException e) { RichOX.fail(callback, 5500, e.toString()); }
        }
    }

    private static int check(int strategyId, boolean needUser) {
        if (!RichOX.hasInitiated() || needUser && RichOX.user() == null) return 5500;
        return RichOX.config().optInt("strategyId") == strategyId ? 0 : 5408;
    }

    private static JSONObject task(String id) throws JSONException {
        JSONArray tasks = RichOX.config().getJSONArray("withdrawTasks");
        for (int i = 0; i < tasks.length(); i++) if (tasks.getJSONObject(i).getString("id").equals(id)) return tasks.getJSONObject(i);
        return null;
    }

    /** 5406 when the daily count is used up, 5407 when the total count is, else 0. */
    private static int limit(JSONObject u, String key, JSONObject cfg) {
        if (used(u, key, true) >= cfg.optInt("daily", NONE)) return 5406;
        return used(u, key, false) >= cfg.optInt("total", NONE) ? 5407 : 0;
    }

    private static int used(JSONObject u, String key, boolean today) {
        JSONObject counts = u == null ? null : u.optJSONObject("counts"), c = counts == null ? null : counts.optJSONObject(key);
        if (c == null) return 0;
        return !today ? c.optInt("total") : RichOX.today().equals(c.optString("day")) ? c.optInt("today") : 0;
    }

    private static void count(JSONObject u, String key) throws JSONException {
        JSONObject c = RichOX.child(RichOX.child(u, "counts"), key);
        int today = RichOX.today().equals(c.optString("day")) ? c.optInt("today") : 0;
        c.put("day", RichOX.today()).put("today", today + 1).put("total", c.optInt("total") + 1);
    }

    private static void add(JSONObject u, String asset, double delta) throws JSONException {
        JSONObject stock = RichOX.child(u, "assets");
        stock.put(asset, stock.optDouble(asset, 0) + delta);
    }

    private static String message(int code) {
        switch (code) {
            case 5405: return "already claimed";
            case 5406: return "daily limit reached";
            case 5407: return "total limit reached";
            case 5408: return "unknown strategy, mission or task";
            case 5413: return "WeChat account needed";
            case 5414: return "balance too low";
            default: return "not initiated or not logged in";
        }
    }
}
