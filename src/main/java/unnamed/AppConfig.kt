/*
 * isDebug reads the debuggable flag of App.instance on every access, so App.instance must be set
 * first; the strategy id is always 1.
 */
package unnamed

import android.content.pm.ApplicationInfo
import com.velvora.goat.App

/**
 * The app's identity at the rewards server: app id, install channel and strategy.
 */
object AppConfig {
    const val appId = "hv_video_gg"
    const val channel = "official"

    val isDebug: Boolean
        get() = App.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun getStrategyId(): Int = 1
}
