package app.cache

import android.os.Handler
import android.os.Looper
import cd.b_2
import dd.m_2
import dd.r_2
import dd.s_2
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Keeps lists in memory under soft references and reads or writes them through [helper]
 * on the executor scheduler.
 */
object PageCache {
    lateinit var cache: ConcurrentHashMap<String, SoftReference<Any>>
    lateinit var operationSchedulerProvider: () -> r_2
    lateinit var helper: Storage
    lateinit var errorLogger: ErrorListener

    init {
        // Constructed for its side effects only; the instance is not kept.
        Handler(Looper.getMainLooper())
    }

    private val lock = ReentrantReadWriteLock()

    /**
     * Resolved on first use, so operationSchedulerProvider must be assigned before the first get
     * or put.
     */
    private val executorScheduler: r_2 by lazy { operationSchedulerProvider() }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, downstreamScheduler: r_2 = b_2.e()): m_2<List<T>> {
        cache[key]?.get()?.let {
            return m_2.R(it as List<T>)
        }
        // The cache is checked again inside the lambda, since a put or a cleared soft reference
        // may have changed the entry meanwhile.
        return m_2.N {
            cache[key]?.get()?.let {
                val list = it as List<T>
                if (list.isNotEmpty()) {
                    cache[key] = SoftReference<Any>(list)
                }
                return@N list
            }
            // The read lock lets reads overlap each other but never a write from put.
            lock.read { helper.read<T>(key) }
        }.c0(executorScheduler).U(downstreamScheduler)
    }

    fun <T> put(key: String, value: List<T>) {
        // Copies value so later changes to the caller's list reach neither the cache nor storage.
        val list = ArrayList(value)
        cache[key] = SoftReference<Any>(list)
        val single = s_2.p { lock.write { helper.write(key, list) } }.y(executorScheduler)
        subscribeLogged(single)
    }

    /** Runs [single] and reports its failure to [errorLogger]. */
    fun subscribeLogged(single: s_2<Unit>) {
        single.w({ }, errorLogger::log)
    }

    interface Storage {
        fun <T> read(key: String): List<T>
        fun write(key: String, value: List<*>)
    }

    interface ErrorListener {
        fun log(error: Throwable)
    }
}
