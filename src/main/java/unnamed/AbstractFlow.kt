/*
 * Wraps each collector in a SafeCollector bound to the caller's coroutine context before
 * subclasses emit into it.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

internal abstract class AbstractFlow<T> : Flow<T> {

    // Emits the values of this flow into the given collector
    abstract suspend fun collectSafely(collector: FlowCollector<T>)


    final override suspend fun collect(collector: FlowCollector<T>) {
        val safeCollector = SafeCollector<T>(collector, coroutineContext)

        try {
            collectSafely(safeCollector)
        } finally {
            // This runs in finally, so the release happens even when collectSafely throws or is
            // cancelled.
            safeCollector.releaseIntercepted()
        }
    }
}
