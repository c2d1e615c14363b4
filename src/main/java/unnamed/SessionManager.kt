/*
 * clear drops the cached info right away, then logs out and empties the account_info table in a
 * coroutine, in that order.
 */
package unnamed

import com.velvora.goat.api.RichOXManager
import com.velvora.goat.db.AppDataBase
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The signed-in session. Clearing it (on the main thread) drops the cached user and assets, logs out
 * at RichOX and deletes the user's rows kept in account_info.
 */
object SessionManager {
    fun clear() {
        RichOXManager.clearCachedInfo()
        // A new MainScope is created on each call and never cancelled here, so the logout and
        // delete still run after the caller is gone.
        MainScope().launch {
            RichOXManager.logout()
            AppDataBase.getDatabase().accountInfoDao().deleteAll()
        }
    }
}
