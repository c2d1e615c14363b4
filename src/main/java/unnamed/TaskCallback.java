package unnamed;

public interface TaskCallback {
    void onSuccess(RewardResult2 result);

    void onFailed(int code, String message);
}
