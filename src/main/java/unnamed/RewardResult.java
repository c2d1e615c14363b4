/*
 * Immutable outcome of a mission request, built only through the success and fail factories. A
 * success carries the mission result, code 0 and a null message. A failure carries the server's
 * code and message and a null result, so check isSuccess before calling getResult.
 */
package unnamed;

import com.richox.strategy.normal.bean.NormalMissionResult;

/**
 * The outcome of a mission: the asset it paid, or the server's code and message.
 */
public class RewardResult {
    private final boolean success;
    private final int code;
    private final String msg;
    private final NormalMissionResult result;

    /**
     * Private so the success flag always matches which fields are filled.
     */
    private RewardResult(boolean success, int code, String msg, NormalMissionResult result) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    public static RewardResult success(NormalMissionResult result) {
        return new RewardResult(true, 0, null, result);
    }

    public static RewardResult fail(int code, String msg) {
        return new RewardResult(false, code, msg, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public NormalMissionResult getResult() {
        return result;
    }
}
