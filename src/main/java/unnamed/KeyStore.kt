/*
 * A single instance created when the class loads.
 */
package unnamed

/**
 * The key store that Repository holds.
 */
class KeyStore private constructor() {
    companion object {
        private val instance = KeyStore()

        fun getInstance(): KeyStore = instance
    }
}
