/*
 * A Room row recording that something happened, under a key and a time.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Something that happened once, under its key and time (a daily notice that was shown).
 */
@Entity(tableName = "event")
data class Event(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "key")
    val name: String,
    val date: Long = System.currentTimeMillis()
) {
    object KEYS {
        /**
         * Builds the key for one day's notice: noticeKey("x") gives "notice_x".
         */
        fun noticeKey(time: String): String = "notice_$time"
    }
}
