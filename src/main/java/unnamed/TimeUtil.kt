/*
 * Computes the next local midnight: 23:30 on the 5th gives 00:00 on the 6th.
 */
package unnamed

import java.util.Calendar

object TimeUtil {
    /** The start (local time) of the day after the one [time] falls in. */
    fun nextTime(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        // The day is added before the time is cleared, so a time exactly at midnight also moves on
        // to the following day.
        add(Calendar.DAY_OF_YEAR, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
