/*
 * Starts the lock screen service and DLaunchService with plain startService, then schedules every
 * notice, in that order, each time start is called.
 */
package unnamed

import android.content.Intent
import com.selretia.keepalive.process.DLaunchService
import com.velvora.goat.App
import com.velvora.goat.service.LockScreenService

/**
 * Starts what the app runs in the background once the splash has passed its gate.
 */
object AppStarter {
    fun start(app: App) {
        app.startService(Intent(app, LockScreenService::class.java))
        app.startService(Intent(app, DLaunchService::class.java))
        NotificationScheduler.scheduleAllNotices(app)
    }
}
