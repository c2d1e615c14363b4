/*
 * Runs the WeChat sign-in first, then the RichOX WeChat login.
 */
package unnamed

import com.richox.base.bean.user.ROXUserInfo
import com.velvora.goat.api.RichOXManager

/**
 * WeChat login: the WeChat sign-in, then the RichOX account of that WeChat user (the visitor's own
 * account is bound to it when it has none).
 */
object LoginRepository {
    suspend fun login(): ApiResult<ROXUserInfo?> {
        val auth = WechatSignIn.authorize(AppContextHolder.get())
        val result = RichOXManager.loginWechat(auth.userName, auth.authCode)
        // Marked as logged in only on success. The id may be null if the result carries no data.
        if (result.isSuccess) AccountManager.setLoggedIn(result.data?.id)
        return result
    }
}
