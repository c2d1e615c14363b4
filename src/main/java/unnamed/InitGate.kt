/*
 * Records that the splash's gate was passed before the init flow starts.
 */
package unnamed

import android.app.Activity

/**
 * The gate the splash passes before the app's init flow may start.
 */
object InitGate {
    private var passed = false

    fun check(activity: Activity, onPassed: () -> Unit) {
        // Set before onPassed runs, so isPassed() is already true inside the callback.
        passed = true
        onPassed()
    }

    fun isPassed(): Boolean = passed
}
