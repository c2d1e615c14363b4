/*
 * The app's first login, as a suspend call that wraps RichOXManager's visitor login.
 */
package unnamed

import com.richox.base.bean.user.ROXUserInfo
import com.velvora.goat.api.RichOXManager

/**
 * The startup login: a visitor account at the rewards server for this device.
 */
object DataInitializer {
    suspend fun initData(): ApiResult<ROXUserInfo?> = RichOXManager.loginVisitor()
}
