/*
 * Per-strategy facade: each instance keeps a strategy id and forwards every mission, config and
 * assets request to the shared StrategyManager with that id, so callers never pass the id
 * themselves. Results come back through the CommonCallback supplied with each request.
 */
package unnamed;

import com.richox.base.CommonCallback;
import com.richox.strategy.normal.bean.NormalAssetsInfo;
import com.richox.strategy.normal.bean.NormalMissionResult;
import com.richox.strategy.normal.bean.NormalStrategyConfig;

public class StrategyClient {
    /**
     * Identifies which strategy every request from this client targets.
     */
    public int strategyId;

    public StrategyClient(int strategyId) {
        this.strategyId = strategyId;
    }

    /**
     * Returns the client for the given strategy id.
     *
     * @param strategyId the strategy id
     * @return the client registered for this strategy id
     */
    public static StrategyClient getInstance(int strategyId) {
        return StrategyManager.getInstance().getClient(strategyId);
    }

    public static String getVersion() {
        return "1.2.3";
    }

    public void requestMission(String missionId, CommonCallback<NormalMissionResult> missionCallback) {
        StrategyManager.getInstance().requestMission(strategyId, missionId, missionCallback);
    }

    public void requestMissionWithExtra(String missionId, String extra, CommonCallback<NormalMissionResult> missionCallback) {
        StrategyManager.getInstance().requestMissionWithExtra(strategyId, missionId, extra, missionCallback);
    }

    /**
     * The double index travels with the mission id to the manager's value-based request.
     */
    public void requestMissionWithValue(String missionId, double index, CommonCallback<NormalMissionResult> missionCallback) {
        StrategyManager.getInstance().requestMissionWithValue(strategyId, missionId, index, missionCallback);
    }

    /**
     * Uses the same manager call as requestMission, passing the key in the mission id position.
     */
    public void requestMissionByKey(String key, CommonCallback<NormalMissionResult> missionCallback){
        StrategyManager.getInstance().requestMission(strategyId, key, missionCallback);
    }

    /**
     * Asks the manager about the mission and reports a Boolean result through the callback.
     */
    public void checkMission(String missionId, CommonCallback<Boolean> callback) {
        StrategyManager.getInstance().checkMission(strategyId, missionId, callback);
    }

    public void fetchStrategyConfig(CommonCallback<NormalStrategyConfig> strategyCallback) {
        StrategyManager.getInstance().fetchStrategyConfig(strategyId, strategyCallback);
    }

    public void fetchAssetsInfo(CommonCallback<NormalAssetsInfo> assetsCallback) {
        StrategyManager.getInstance().fetchAssetsInfo(strategyId, assetsCallback);
    }
}
