/*
 * recordImp appends a wall-clock time to the list for each unique id, and the checks read those
 * lists. Unit types m, h and d map to a minute, an hour and a day, and any other type maps to
 * zero.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the impression times of each line item and checks them against its cap (at most count
 * impressions in one unit of time) and its pace (count units of time between impressions).
 */
public class CapManager {
    private static final CapManager INSTANCE = new CapManager();
    private final Map<String, List<Long>> impTimes = new HashMap<>();

    public static CapManager getInstance() {
        return INSTANCE;
    }

    public synchronized void recordImp(LineItem lineItem) {
        List<Long> times = impTimes.get(lineItem.getUniqueId());
        if (times == null) impTimes.put(lineItem.getUniqueId(), times = new ArrayList<>());
        times.add(System.currentTimeMillis());
    }

    public synchronized long getLastImpTime(LineItem lineItem) {
        List<Long> times = impTimes.get(lineItem.getUniqueId());
        return times == null || times.isEmpty() ? 0 : times.get(times.size() - 1);
    }

    public synchronized boolean isOverImpCap(LineItem lineItem) {
        KeyConfig cap = lineItem.getImpCapInfo();
        List<Long> times = impTimes.get(lineItem.getUniqueId());
        if (cap == null || !cap.isEnabled() || times == null) return false;
        // E.g. type h with count 3 and impressions 10 minutes, 30 minutes and 2 hours ago: the
        // window is the last hour, the count is 2, and the cap is not reached.
        long since = System.currentTimeMillis() - unitMillis(cap.type);
        int count = 0;
        for (long time : times) {
            if (time > since) count++;
        }
        return count >= cap.getCount();
    }

    public boolean isInImpPace(LineItem lineItem) {
        KeyConfig pace = lineItem.getImpPaceInfo();
        long last = getLastImpTime(lineItem);
        return pace != null && pace.isEnabled() && last > 0
                && System.currentTimeMillis() - last < pace.getCount() * unitMillis(pace.type);
    }

    /** The units that TimeUnitNames names. */
    private static long unitMillis(String type) {
        // With an unknown type, the cap window is empty, so isOverImpCap counts nothing, and the
        // pace gap is zero, so isInImpPace is false.
        return "m".equals(type) ? 60000L : "h".equals(type) ? 3600000L : "d".equals(type) ? 86400000L : 0;
    }
}
