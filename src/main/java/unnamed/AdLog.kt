/*
 * Writes each message to the Android debug log under the tag AdLog.
 */
package unnamed

import android.util.Log

object AdLog {
    fun log(msg: String) {
        Log.d("AdLog", msg)
    }
}
