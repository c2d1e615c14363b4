package unnamed

import com.velvora.goat.App

/**
 * Starts what the app runs in the background once the splash has passed its gate.
 */
object AppStarter {
    fun start(app: App) {
    }
}
