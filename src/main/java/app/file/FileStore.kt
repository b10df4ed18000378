/*
 * Implements Store by delegating reads to an ElementsTracker and offering two ways of running a
 * block under one Mutex.
 */
package app.file

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex

/**
 * Single-process [Store] that serializes access with a [Mutex] and keeps a counter.
 */
class FileStore(private val filePath: String) : Store {

    private val cache = ElementsTracker(0)
    private val mutex = Mutex()
    override val state: Flow<Unit> = flow { }

    override suspend fun readText(): Int = cache.fetch()
    override suspend fun readBytes(): Int = cache.fetchBytes()

    override suspend fun <R> withLock(block: suspend (locked: Boolean) -> R): R {
        // Never waits: the block runs either way and learns whether it holds the mutex, which is
        // released only if it was taken here.
        val wasLocked = mutex.tryLock()
        return try {
            block(wasLocked)
        } finally {
            if (wasLocked) {
                mutex.unlock()
            }
        }
    }

    override suspend fun <R> withMutex(block: suspend () -> R): R {
        // Suspends until the mutex is free.
        mutex.lock()
        try {
            return block()
        } finally {
            mutex.unlock()
        }
    }
}
