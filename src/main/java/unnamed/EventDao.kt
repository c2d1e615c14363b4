/*
 * Room queries for Event rows.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * event 表的数据库操作接口
 */
@Dao
interface EventDao {

    @Insert
    suspend fun insert(event: Event)

    @Query("select * from event where `key`=:key and date>:time order by date desc limit 1")
    suspend fun findLatest(key: String, time: Long): Event?
}
