/*
 * Checks FileStore locking: readers of a FileTransaction run one at a time under the store's lock,
 * and withLock reports to its block whether it obtained the lock.
 */
package app.file

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class FileStoreTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun readsRunOneAtATimeUnderTheStoresLock() = runBlocking {
        val file = folder.newFile("settings.json").apply { writeText("{\"a\":1}") }
        val store = FileStore(file.path)
        val transaction = FileTransaction(file, store)
        val order = ArrayList<String>()

        // runBlocking runs both async blocks on one thread; the first holds the reader while its
        // delay suspends, which gives the second a chance to try to enter.
        val first = async {
            transaction.withReader {
                order.add("first in")
                delay(50)
                order.add("first out")
                read()
            }
        }
        // If readers could overlap, "second" would land between "first in" and "first out".
        val second = async { transaction.withReader { order.add("second"); read() } }

        assertEquals("{\"a\":1}", first.await())
        // execute(transaction) is expected to return the same file content.
        assertEquals("{\"a\":1}", execute(transaction))
        second.await()
        assertEquals(listOf("first in", "first out", "second"), order)
    }

    @Test
    fun withLockTellsWhetherItGotTheLock() = runBlocking {
        val store = FileStore("unused")

        // With the lock free, withLock passes true to its block.
        assertTrue(store.withLock { locked -> locked })
        store.withMutex {
            // Inside withMutex the store's lock is already held, so withLock passes false instead
            // of waiting.
            assertFalse(store.withLock { locked -> locked })
        }
        assertEquals(0, store.readText())
        assertEquals(1, store.readBytes())
        assertEquals(1, store.readText())
    }
}
