/*
 * Room entity for the cloud_config table, keyed jointly by nameSpace and key, so each pair has one
 * row; defaults give empty strings and an updateTs of creation time.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.util.Date

@Entity(tableName = "cloud_config", primaryKeys = ["nameSpace", "key"])
data class CloudConfig(
        @ColumnInfo(name = "nameSpace")
        val nameSpace: String = "",

        @ColumnInfo(name = "key")
        val key: String = "",

        @ColumnInfo(name = "value")
        val value: String = "",

        @ColumnInfo(name = "updateTs")
        val updateTs: Date = Date()
)
