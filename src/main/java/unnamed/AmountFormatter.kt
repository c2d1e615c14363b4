/*
 * Truncates toward zero: 1.239 at precision 2 gives 1.23 and -1.239 gives -1.23, with no exponent
 * form.
 */
package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

object AmountFormatter {
    /** The amount with [precision] decimals, cut rather than rounded up. */
    fun format(amount: Double, precision: Int): String =
        BigDecimal.valueOf(amount).setScale(precision, RoundingMode.DOWN).toPlainString()
}
