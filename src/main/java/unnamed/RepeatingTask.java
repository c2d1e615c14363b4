/*
 * Base for a Runnable that posts itself again on its handler. Subclasses do their work and decide
 * when to call scheduleNext.
 */
package unnamed;

import android.os.Handler;

/** A task run on a handler that schedules its own next run. */
public abstract class RepeatingTask implements Runnable {
    protected final Handler handler;
    protected final long delay;
    /**
     * Returned by getInterval. Since scheduleNext passes its value to postDelayed, the values are
     * in milliseconds.
     */
    protected final long period;

    public RepeatingTask(Handler handler, long delay, long period) {
        this.handler = handler;
        this.delay = delay;
        this.period = period;
    }

    public long getInterval() {
        return period;
    }

    public void scheduleNext(long delayMillis) {
        handler.postDelayed(this, delayMillis);
    }
}
