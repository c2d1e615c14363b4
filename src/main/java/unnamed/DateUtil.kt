/*
 * Maps epoch milliseconds to local calendar days, so two times can be compared by day.
 */
package unnamed

import java.util.TimeZone

object DateUtil {
    private const val DAY = 24 * 60 * 60 * 1000L

    /** The local calendar day of a time, counted from the epoch. */
    fun dayIndex(time: Long): Long = (time + TimeZone.getDefault().getOffset(time)) / DAY

    fun isToday(time: Long): Boolean = dayIndex(time) == dayIndex(System.currentTimeMillis())
}
