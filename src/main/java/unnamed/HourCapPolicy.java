/*
 * Enforces an hourly impression cap: a line item is available only when its last impression, read
 * from CapManager, fell outside the current local calendar hour. isSameHour compares year, month,
 * day and hour, so 10:59 and 11:00 differ although a minute apart, while 10:00 and 10:59 match.
 */
package unnamed;

import android.text.format.Time;

import com.tornerel.ads.core.api.utils.LogUtil;

public class HourCapPolicy implements AdTimeRule {

    public final String capName = "HourCap";

    @Override
    public boolean isAvailable(LineItem lineItem) {
        long lastImpTime = CapManager.getInstance().getLastImpTime(lineItem);
        return !isSameHour(lastImpTime);
    }

    @Override
    public String formatTime(Time time) {
        // Time.month is zero-based and printed unchanged.
        return time.year + "-" + time.month + "-" + time.monthDay + ":" + time.hour + "h";
    }

    /**
     * 是否是同一小时
     **/
    public final boolean isSameHour(long lastTime) {
        Time time1 = new Time();
        time1.set(lastTime);
        int year1 = time1.year;
        int month1 = time1.month;
        int day1 = time1.monthDay;
        int hour1 = time1.hour;
        LogUtil.d(capName, "Last Imp Time: " + formatTime(time1));

        Time time2 = new Time();
        time2.set(System.currentTimeMillis());
        int year2 = time2.year;
        int month2 = time2.month;
        int day2 = time2.monthDay;
        int hour2 = time2.hour;
        LogUtil.d(capName, "Current Time: " + formatTime(time2));

        return year1 == year2 && month1 == month2 && day1 == day2 && hour1 == hour2;
    }
}
