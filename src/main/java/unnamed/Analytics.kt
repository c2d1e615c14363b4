/*
 * Events only reach the debug log, as the bare name or as the name followed by the map's text.
 */
package unnamed

import android.util.Log

/**
 * The app's event reporting: each event is written to the log with its parameters.
 */
object Analytics {
    fun logEvent(event: String, params: Map<String, Any?>? = null) {
        Log.d("Analytics", if (params.isNullOrEmpty()) event else "$event $params")
    }
}
