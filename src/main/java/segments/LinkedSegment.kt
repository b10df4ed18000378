package segments

import execution.ExecutionContext
import java.util.concurrent.atomic.AtomicInteger

/**
 * A node of a channel's linked list of segments. Each segment has [numberOfSlots] cells and is
 * unlinked once every cell is cleaned and no pointer refers to it.
 */
abstract class LinkedSegment(
    @JvmField val id: Long,
    @JvmField var prev: LinkedSegment?,
    pointers: Int,
) {
    @JvmField
    var next: LinkedSegment? = null

    private val pointers = AtomicInteger(pointers)
    private val cleaned = AtomicInteger(0)

    init {
        prev?.next = this
    }

    abstract val numberOfSlots: Int

    abstract fun onCancellation(index: Int, cause: Throwable?, context: ExecutionContext)

    val isRemoved: Boolean
        get() = cleaned.get() == numberOfSlots && pointers.get() == 0

    fun tryIncPointers(): Boolean = !isRemoved && pointers.incrementAndGet() > 0

    fun decPointers() {
        if (pointers.decrementAndGet() == 0 && isRemoved) remove()
    }

    fun onSlotCleaned() {
        if (cleaned.incrementAndGet() == numberOfSlots && pointers.get() == 0) remove()
    }

    /** Links the neighbours to each other, so this segment drops out of the list. */
    fun remove() {
        val prev = prev
        val next = next
        prev?.next = next
        next?.prev = prev
    }
}

/**
 * Hands an element that never reached a receiver to its handler; a failure of the handler is
 * passed to the context's exception handler, or rethrown when the context has none.
 */
fun ((Any?) -> Unit).callUndelivered(element: Any?, context: ExecutionContext) {
    try {
        invoke(element)
    } catch (e: Throwable) {
        val handler = context[kotlinx.coroutines.CoroutineExceptionHandler] ?: throw e
        handler.handleException(context, e)
    }
}
