/*
 * Checks PageCache with its memory map, scheduler, storage and error logger swapped for test
 * versions. The storage counts calls in reads and can be made to throw on write, while the logger
 * collects errors. put is expected to copy the list into both memory and storage, get to serve
 * from memory before storage, and a failed write to reach the logger instead of the caller.
 */
package app.cache

import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
class PageCacheTest {

    private val stored = HashMap<String, List<*>>()
    private val errors = ArrayList<Throwable>()
    private var reads = 0
    private var failWrites = false

    @Before
    fun setUp() {
        // A fresh map for each test keeps earlier entries out of memory, so get must go to storage
        // when nothing was put.
        PageCache.cache = ConcurrentHashMap()
        // trampoline runs scheduled work on the calling thread, so writes and reads finish before
        // the assertions.
        PageCache.operationSchedulerProvider = { Schedulers.trampoline() }
        PageCache.helper = object : PageCache.Storage {
            @Suppress("UNCHECKED_CAST")
            override fun <T> read(key: String): List<T> {
                reads++
                return (stored[key] ?: emptyList<T>()) as List<T>
            }

            override fun write(key: String, value: List<*>) {
                if (failWrites) throw IllegalStateException("disk full")
                stored[key] = value
            }
        }
        PageCache.errorLogger = object : PageCache.ErrorListener {
            override fun log(error: Throwable) {
                errors.add(error)
            }
        }
    }

    @Test
    fun putKeepsACopyInMemoryAndStorageAndGetServesItFromMemory() {
        val list = mutableListOf("a", "b")
        PageCache.put("groups", list)
        // Changing the list after put must not change what was cached; the asserts below expect
        // two items in both places.
        list.add("c")

        assertEquals(listOf("a", "b"), stored["groups"])
        assertEquals(listOf("a", "b"), PageCache.get<String>("groups", Schedulers.trampoline()).blockingFirst())
        // Zero reads shows that get served the list from memory without touching storage.
        assertEquals(0, reads)
    }

    @Test
    fun getReadsStorageWhenMemoryHasNothing() {
        stored["apps"] = listOf(1, 2)

        assertEquals(listOf(1, 2), PageCache.get<Int>("apps", Schedulers.trampoline()).blockingFirst())
        // One read shows that a miss in memory went to storage exactly once.
        assertEquals(1, reads)
    }

    @Test
    fun aFailedWriteGoesToTheErrorListener() {
        failWrites = true
        PageCache.put("groups", listOf("a"))

        assertTrue(errors.single() is IllegalStateException)
    }
}
