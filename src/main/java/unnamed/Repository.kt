/*
 * Gives access to the app database and to cloud config fetched on the IO dispatcher. Config keys
 * are stored under the package name. fetchCloudConfig guards the first fetch with a mutex and a
 * flag, then reads the requested key from the local table.
 */
package unnamed

import android.provider.Settings
import com.velvora.goat.App
import com.velvora.goat.db.AppDataBase
import com.velvora.goat.db.entity.AccountInfo
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

class Repository {
    private val store by lazy { KeyStore.getInstance() }

    val database by lazy { AppDataBase.getDatabase() }

    suspend fun getCloudConfig(
        androidId: String
    ): String? = withContext(Dispatchers.IO) {
        CloudConfigApi.getCloudConfig(androidId)
    }

    private val fetchLock = Mutex()
    /**
     * The flag is set only after a non-null response, so a failed fetch leaves it false and the
     * next call tries again.
     */
    private var fetched = false

    /**
     * A cloud config value. The whole config is fetched from the server once per process and kept
     * in the cloud_config table, which answers when the server can't be reached.
     */
    suspend fun fetchCloudConfig(key: String): String? {
        val dao = database.cloudConfigDao()
        val ns = App.instance.packageName
        fetchLock.withLock {
            if (!fetched) {
                val androidId = Settings.Secure.getString(App.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                getCloudConfig(androidId)?.let { json ->
                    val config = JSONObject(json)
                    // Every JSON value is stored as its toString() text, so numbers and nested
                    // objects become strings, each stamped with the current time.
                    dao.insertAll(config.keys().asSequence().map { CloudConfig(ns, it, config.get(it).toString(), Date()) }.toList())
                    fetched = true
                }
            }
        }
        // The local table is read even when no fetch succeeded or the key was absent, in which
        // case the result may be null.
        return dao.query(ns, key)
    }

    suspend fun saveWeChatId(weChatId: String) {
        database.accountInfoDao().insert(
            AccountInfo(
                AccountInfo.AccountInfoKey.WE_CHAT_ID.value,
                weChatId
            )
        )
    }

}
