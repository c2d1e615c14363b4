package unnamed

import com.velvora.goat.db.AppDataBase
import com.velvora.goat.db.entity.AccountInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Repository {
    private val store by lazy { KeyStore.getInstance() }

    /**
     * The database is opened on first access.
     */
    val database by lazy { AppDataBase.getDatabase() }

    /**
     * The network call runs on the IO dispatcher, so callers may suspend from the main thread.
     */
    suspend fun getCloudConfig(
        androidId: String
    ): String? = withContext(Dispatchers.IO) {
        CloudConfigApi.getCloudConfig(androidId)
    }

    suspend fun saveWeChatId(weChatId: String) {
        database.accountInfoDao.insert(
            AccountInfo(
                AccountInfo.AccountInfoKey.WE_CHAT_ID.value,
                weChatId
            )
        )
    }

}
