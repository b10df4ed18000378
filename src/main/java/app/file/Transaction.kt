package app.file

import java.io.File

/**
 * Read access to a stored file.
 */
interface Transaction {
    suspend fun <R> withReader(block: suspend ReaderScope.() -> R): R
}

interface ReaderScope {
    /** The file's text; empty when the file does not exist yet. */
    suspend fun read(): String
}

/**
 * A [Transaction] on one file whose readers run one at a time under the [store]'s mutex.
 */
class FileTransaction(private val file: File, private val store: Store) : Transaction {
    override suspend fun <R> withReader(block: suspend ReaderScope.() -> R): R =
        store.withMutex {
            val scope = object : ReaderScope {
                override suspend fun read() = if (file.exists()) file.readText() else ""
            }
            scope.block()
        }
}
