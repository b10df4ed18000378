package channels

import waiters.Waiter

/**
 * Cell state of a waiter that is parked while the buffer expands.
 */
internal class BufferedMessage(@JvmField val waiter: Waiter)
