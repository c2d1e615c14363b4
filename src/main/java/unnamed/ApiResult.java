/*
 * Built only through success or failed: success always has code 0 and no message, and failed
 * always has null data, so check isSuccess rather than the code.
 */
package unnamed;

/**
 * The outcome of a rewards-server call: its data on success, or the server's code and message.
 */
public class ApiResult<T> {
    private final boolean success;
    private final int code;
    private final String msg;
    private final T data;

    private ApiResult(boolean success, int code, String msg, T data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> ApiResult<T> success(T data) {
        return new ApiResult<>(true, 0, null, data);
    }

    /**
     * Nothing stops failed(0, ...), so code 0 alone doesn't mean success.
     */
    public static <T> ApiResult<T> failed(int code, String msg) {
        return new ApiResult<>(false, code, msg, null);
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

    public T getData() {
        return data;
    }
}
