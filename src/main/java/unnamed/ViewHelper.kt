/*
 * setup pads the view by the system bars' top inset and asks for dark status bar icons.
 */
package unnamed

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a screen's content clear of the status bar, with dark status bar icons.
 */
object ViewHelper {
    fun setup(view: View) {
        applyInsets(view)
        applyStatusBarStyle(view)
    }

    fun applyInsets(view: View) {
        // The original top padding is captured once, so each insets pass adds the inset to it
        // instead of stacking: 8 px plus a 24 px bar gives 32 px every time.
        val top = view.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, top + bars.top, v.paddingRight, v.paddingBottom)
            insets
        }
        // Asks for a new dispatch so the padding applies even if insets were already delivered.
        ViewCompat.requestApplyInsets(view)
    }

    fun applyStatusBarStyle(view: View) {
        // Only an Activity context gives a window. Any other context, including a wrapper around
        // an activity, makes this return without effect.
        val window = (view.context as? Activity)?.window ?: return
        // A light appearance means dark icons, meant for a light background.
        WindowCompat.getInsetsController(window, view)?.isAppearanceLightStatusBars = true
    }
}
