/*
 * A Room row for one asset change, stored under a day string.
 */
package unnamed

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One asset change paid by a mission, stamped with the day it was paid.
 */
@Entity(tableName = "delta_amount_record")
data class DeltaAmountRecordEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val assetPluginName: String,
    val date: String,
    val deltaAmount: Double
) {
    companion object {
        /**
         * Computed on every read in the default time zone. Locale.US keeps the digits ASCII, and
         * the zero-padded yyyy-MM-dd text sorts in day order.
         */
        val todayString: String
            get() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    }
}
