/*
 * Equality and hashing use only the id. The thread name is rewritten through updateThreadContext
 * when the coroutine resumes on a thread, and set back to the returned old name through
 * restoreThreadContext when it leaves.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.ThreadContextElement

/**
 * Appends the coroutine name and id to the current thread's name while the coroutine runs.
 */
internal class CoroutineId(
    val id: Long
) : AbstractCoroutineContextElement(CoroutineId),
    ThreadContextElement<String> {

    companion object Key : CoroutineContext.Key<CoroutineId>


    override fun toString(): String = "CoroutineId($id)"

    override fun equals(other: Any?): Boolean = id == (other as? CoroutineId)?.id

    override fun hashCode(): Int = id.hashCode()

    override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
        Thread.currentThread().name = oldState
    }

    override fun updateThreadContext(context: CoroutineContext): String {
        // Falls back to "coroutine" when the context has no CoroutineName.
        val coroutineName = context[CoroutineName.Key]?.name ?: "coroutine"
        val currentThread = Thread.currentThread()
        val oldState = currentThread.name

        // Any existing " @" suffix is cut so tags don't pile up; for example "worker-1 @a#3" with
        // name "b" and id 7 becomes "worker-1 @b#7".
        val suffixIndex = oldState.indexOf(" @")
        val length = if (suffixIndex < 0) oldState.length else suffixIndex
        // The extra 10 characters cover " @", '#' and the id digits; a longer id only makes the
        // builder grow.
        val sb = StringBuilder(length + 10 + coroutineName.length)
        sb.append(oldState, 0, length)
        sb.append(" @")
        sb.append(coroutineName)
        sb.append('#')
        sb.append(id)
        currentThread.name = sb.toString()
        return oldState
    }
}
