// Stand-in for WeChat sign-in: with no WeChat app here, this device's own WeChat user (made once, kept on the device) authorises at once.
package unnamed

import android.content.Context
import java.util.UUID

object WechatSignIn {
    class Auth(val userName: String, val authCode: String)

    fun authorize(context: Context): Auth {
        val prefs = context.getSharedPreferences("wechat_sign_in", Context.MODE_PRIVATE)
        val user = prefs.getString("user", null) ?: "wx_${UUID.randomUUID()}".also { prefs.edit().putString("user", it).apply() }
        return Auth(user, UUID.randomUUID().toString())
    }
}
