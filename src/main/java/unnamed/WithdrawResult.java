/*
 * Immutable withdrawal outcome built by two factories. success has code 0 and a null message, and
 * fail carries the server's code and message. Check isSuccess before reading the message, since it
 * is null on success.
 */
package unnamed;

/**
 * The outcome of a withdrawal, with the server's code and message when it is refused.
 */
public class WithdrawResult {
    private final boolean success;
    private final int code;
    private final String msg;

    private WithdrawResult(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public static WithdrawResult success() {
        return new WithdrawResult(true, 0, null);
    }

    public static WithdrawResult fail(int code, String msg) {
        return new WithdrawResult(false, code, msg);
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
}
