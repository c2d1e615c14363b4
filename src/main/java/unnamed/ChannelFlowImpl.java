/*
 * Wraps an upstream Flow in the coroutines library's channel-flow operator base, so context,
 * capacity and overflow settings can be attached without changing the emitted values. create
 * builds a copy around the same upstream flow with new settings, and flowCollect forwards
 * collection straight to that upstream flow.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlow;
import kotlinx.coroutines.flow.internal.ChannelFlowOperator;

public final class ChannelFlowImpl<T> extends ChannelFlowOperator<T, T> {
    public ChannelFlowImpl(Flow<? extends T> flow, CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        super(flow, context, capacity, onBufferOverflow);
    }

    // defaults mask bits: 2 = context, 4 = capacity, 8 = overflow strategy
    public ChannelFlowImpl(Flow flow, CoroutineContext coroutineContext, int capacity, BufferOverflow bufferOverflow, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only the arguments whose bit is set are replaced. For a mask of 6, the context becomes
        // the empty context and the capacity becomes -3, while the given overflow strategy is
        // kept.
        this(flow, (defaultsMask & 2) != 0 ? EmptyCoroutineContext.INSTANCE : coroutineContext, (defaultsMask & 4) != 0 ? -3 : capacity, (defaultsMask & 8) != 0 ? BufferOverflow.SUSPEND : bufferOverflow);
    }

    @Override
    public ChannelFlow<T> create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        // The copy shares this.flow with the original; only the three settings differ.
        return new ChannelFlowImpl<>(this.flow, context, capacity, onBufferOverflow);
    }

    @Override
    public Object flowCollect(FlowCollector<? super T> flowCollector, Continuation<? super Unit> continuation) {
        Object collect = this.flow.collect(flowCollector, continuation);
        // A suspended collect hands the suspension marker back to the caller so it can resume
        // later; any finished result is reported as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
