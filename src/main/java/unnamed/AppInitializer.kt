/*
 * All the work is done by DpHolder's init; start adds no checks of its own.
 */
package unnamed

/**
 * App-wide init when the main activity is created: starts the short-video feed SDK, whose
 * readiness the splash waits for.
 */
object AppInitializer {
    fun start() {
        DpHolder.getInstance().init()
    }
}
