/*
 * A retry policy: getDelay gives the wait before the next attempt, and advance moves on or throws
 * RetryException.
 */
package unnamed;

public interface Retryable {
    int getDelay();

    void advance() throws RetryException;
}
