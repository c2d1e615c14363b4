/*
 * Receives either the ready ad object or the load error's code and message.
 */
package unnamed;

/**
 * Hears whether a rewarded video could be made ready.
 */
public interface RewardListener {
    void onRewardFailed(int code, String message);

    void onRewardGranted(Object reward);
}
