/*
 * Polls for the device id on a handler and stops once the id is stored.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

/**
 * A repeating task using a handler for polling the device id.
 */
public class DeviceIdTask extends RepeatingTask
{
    public DeviceIdTask (Handler handler, long delay, long period)
    {
        super(handler, delay, period);
    }

    @Override
    public void run()
    {
        String did;
        if (DeviceState.getDeviceIdStore().isDone()) {
            LogUtils.debug ("[DeviceIdTask] did is done, stop check.");
            return;
        }
        did = DeviceState.getDeviceInfo().getDeviceId();
        // An empty id or "0" means the id is not ready yet, so the task reschedules itself after
        // getInterval.
        if (TextUtils.isEmpty(did) || "0".equals(did)) {
            scheduleNext(getInterval());
            LogUtils.debug ("[DeviceIdTask] did is null, continue check.");
        } else {
            // This branch does not reschedule, so polling ends once a real id is stored.
            DeviceState.getDeviceIdStore().setDeviceId(did);
            LogUtils.debug("[DeviceIdTask] did is " + did);
        }
    }
}
