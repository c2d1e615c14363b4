/*
 * Ad time rule that blocks a line item while the current local clock minute equals the minute of
 * its last impression as recorded by CapManager.
 */
package unnamed;

import android.text.format.Time;

import com.tornerel.ads.core.api.utils.LogUtil;

public class MinuteCapPolicy implements AdTimeRule {

    public final String tag = "MinuteCap";

    @Override
    public boolean isAvailable(LineItem lineItem) {
        return !isSameMinute(CapManager.getInstance().getLastImpTime(lineItem));
    }

    /**
     * Compares year, month, day, hour and minute in the default time zone, so 12:05:59 and
     * 12:06:00 count as different minutes only one second apart, while 12:05:00 and 12:05:59
     * match.
     */
    public final boolean isSameMinute(long lastImpTime) {
        Time lastTime = new Time();
        lastTime.set(lastImpTime);
        int lastYear = lastTime.year;
        int lastMonth = lastTime.month;
        int lastDay = lastTime.monthDay;
        int lastHours = lastTime.hour;
        int lastMinutes = lastTime.minute;
        LogUtil.d(tag, "LastImpTime: " + formatTime(lastTime));

        Time nowTime = new Time();
        nowTime.set(System.currentTimeMillis());
        LogUtil.d(tag, "CurrentTime: " + formatTime(nowTime));

        return lastYear == nowTime.year && lastMonth == nowTime.month && lastDay == nowTime.monthDay
                && lastHours == nowTime.hour && lastMinutes == nowTime.minute;
    }

    @Override
    public String formatTime(Time time) {
        // Month is Time's zero-based field, so January prints as 0.
        return time.year + "-" + time.month + "-" + time.monthDay + " "
                + time.hour + "h:" + time.minute + "m";
    }
}
