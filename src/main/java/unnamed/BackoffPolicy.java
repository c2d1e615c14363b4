/*
 * Holds a retry delay that starts at 5000 ms and grows on each advance, and an attempt count that
 * ends retries with RetryException once it passes maxAttempts.
 */
package unnamed;

public final class BackoffPolicy implements Retryable
{
    /**
     * Counts calls to advance, including the one that throws.
     */
    public int attempts;
    public int delay = 5000;
    public final int maxAttempts;
    public final float factor;

    public BackoffPolicy() {
        this((byte) 0);
    }

    @Override
    public final int getDelay() {
        return delay;
    }

    /**
     * Grows the delay by factor times itself, so with factor 1.0 it goes 5000, 10000, 20000. With
     * maxAttempts 1 the second call throws, after the delay has already grown.
     */
    @Override
    public final void advance() throws RetryException {
        attempts++;
        delay = (int) (delay + factor * delay);

        final boolean remainFurtherAttempt = attempts <= maxAttempts;
        if ( !remainFurtherAttempt ) {
            throw new RetryException();
        }
    }

    /**
     * The argument is ignored.
     */
    public BackoffPolicy(byte unused) {
        maxAttempts = 1;
        factor = 1.0F;
    }
}
