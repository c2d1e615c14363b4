/*
 * Each event becomes an empty message, so the owner's handler must check what, which is 1 for
 * permissions requested, on the handler's thread.
 */
package unnamed

import android.os.Handler

/**
 * Registered with App; hands App's events to the owner's handler as messages.
 */
class AppListener(private val handler: Handler) {
    fun onPermissionsRequested() {
        handler.sendEmptyMessage(MSG_PERMISSIONS_REQUESTED)
    }

    companion object {
        const val MSG_PERMISSIONS_REQUESTED = 1
    }
}
