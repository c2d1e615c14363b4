/*
 * Thin wrappers over android.util.Log that use the tag AppLog unless a tag is given.
 */
package unnamed

import android.util.Log

object AppLogUtil {
    private const val TAG = "AppLog"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun warn(msg: String) {
        Log.w(TAG, msg)
    }
}
