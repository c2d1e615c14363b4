/*
 * Converts between JSON text and objects with one shared Gson instance.
 */
package unnamed

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    /** Null for null or unparsable text. */
    fun <T> fromJson(json: String?, type: Class<T>): T? = try {
        gson.fromJson(json, type)
    } catch (e: Exception) {
        null
    }

    /**
     * Serializes by reflection on the runtime type of value.
     */
    fun toJson(value: Any): String = gson.toJson(value)
}
