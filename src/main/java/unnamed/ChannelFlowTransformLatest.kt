/*
 * Implements a latest-only transform on the kotlinx.coroutines internal channel-flow base classes.
 * Each upstream value first cancels the transform launched for the previous value and waits for it
 * to end. Only then does it launch a new transform. All of this runs inside one coroutineScope, so
 * collection returns only after the last transform finishes.
 */
@file:Suppress("EXPOSED_SUPER_CLASS")

package unnamed

import kotlinx.coroutines.*
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlinx.coroutines.flow.internal.ChildCancelledException
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Runs [transform] for each value of the flow, cancelling the transform still running for the previous value. */
class ChannelFlowTransformLatest<T, R>(
    private val transform: suspend FlowCollector<R>.(value: T) -> Unit,
    flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowOperator<T, R>(flow, context, capacity, onBufferOverflow) {

    /**
     * The fusion machinery calls this to rebuild the operator with merged context, capacity and
     * overflow settings, keeping the same transform and upstream flow.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<R> = ChannelFlowTransformLatest(transform, flow, context, capacity, onBufferOverflow)

    override suspend fun flowCollect(collector: FlowCollector<R>): Unit = coroutineScope {
        assert { collector is SafeCollector<*> }
        var previousFlow: Job? = null
        flow.collect {
            previousFlow?.let {
                it.cancel(ChildCancelledException())
                // Joining after the cancel makes the previous transform fully finish, including
                // its finally blocks, before the next one starts. Without the join, emissions from
                // two transforms could interleave.
                it.join()
            }
            // UNDISPATCHED runs the transform at once in the collecting coroutine until its first
            // suspension. A transform that never suspends therefore completes before upstream
            // delivers the next value.
            previousFlow = launch(start = CoroutineStart.UNDISPATCHED) {
                collector.transform(it)
            }
        }
    }
}
