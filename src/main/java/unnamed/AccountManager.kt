/*
 * Login is worked out, not stored: setLoggedIn saves a user id in PrefsManager, and isLoggedIn is
 * true only while the live RichOXManager user has that same id.
 */
package unnamed

import com.velvora.goat.api.RichOXManager

/**
 * The WeChat login state: logged in while the RichOX user signed in is the one that a WeChat login
 * on this device bound.
 */
object AccountManager {
    private const val KEY_WECHAT_USER = "wechat_user_id"

    fun isLoggedIn(): Boolean {
        val id = RichOXManager.userInfoLiveData.value?.id ?: return false
        return id == PrefsManager.getInstance().getString(KEY_WECHAT_USER, null)
    }

    fun setLoggedIn(userId: String?) {
        PrefsManager.getInstance().putString(KEY_WECHAT_USER, userId)
    }
}
