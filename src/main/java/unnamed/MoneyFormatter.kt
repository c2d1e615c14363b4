/*
 * Formats an amount with a fixed number of decimals, always with a dot separator because Locale.US
 * is fixed.
 */
package unnamed

import java.util.Locale

object MoneyFormatter {
    /** The amount with the given number of decimals: 0.3 with 1 gives "0.3", 1000.0 with 0 "1000". */
    fun format(amount: Double, decimals: Int): String = String.format(Locale.US, "%.${decimals}f", amount)
}
