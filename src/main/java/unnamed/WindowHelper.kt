/*
 * setupBars lets the content draw behind both system bars and makes them transparent. setup only
 * sets fitsSystemWindows on the root view.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat

/**
 * Lays the activity out edge to edge, under transparent system bars.
 */
object WindowHelper {
    fun setup(root: View, fitsSystemWindows: Boolean) {
        root.fitsSystemWindows = fitsSystemWindows
    }

    fun setupBars(activity: Activity) {
        val window = activity.window
        // With false, the content is no longer inset by the system bars, so views must handle the
        // insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}
