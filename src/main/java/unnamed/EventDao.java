package unnamed;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * event 表的数据库操作接口
 */
@Dao
public interface EventDao {

    @Insert
    Object insert(Event event, Continuation<? super Unit> continuation);

    @Query("select * from event where `key`=:key and date>:time order by date desc limit 1")
    Object findLatest(String key, long time, Continuation<? super Event> continuation);
}
