/*
 * Counts local calendar days between two times, using DateUtil.
 */
package unnamed

object DateDiffUtil {
    /** Calendar days from the day of [from] to the day of [to]. */
    fun diffDays(to: Long, from: Long): Int = (DateUtil.dayIndex(to) - DateUtil.dayIndex(from)).toInt()
}
