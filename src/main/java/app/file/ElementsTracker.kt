package app.file

import java.util.concurrent.atomic.AtomicInteger

/**
 * Version counter of a [Store]: fetch reads it, fetchBytes increments it and returns the new value.
 */
class ElementsTracker(initial: Int) {
    private val value = AtomicInteger(initial)

    fun fetch(): Int = value.get()

    fun fetchBytes(): Int = value.incrementAndGet()
}
