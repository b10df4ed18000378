package app.file

import kotlinx.coroutines.flow.Flow

/**
 * Coordinates access to one stored file: a lock, a mutex and a version counter.
 */
interface Store {
    val state: Flow<Unit>

    suspend fun readText(): Int

    suspend fun readBytes(): Int

    suspend fun <R> withLock(block: suspend (locked: Boolean) -> R): R

    suspend fun <R> withMutex(block: suspend () -> R): R
}
