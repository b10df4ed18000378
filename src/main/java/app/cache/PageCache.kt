/*
 * Keeps lists in soft references in front of a Storage backend. get answers from memory when the
 * referent is still live, and otherwise reads under a shared lock on the executor scheduler. put
 * updates memory at once and writes through under the exclusive lock, logging failures. The
 * lateinit fields must be set before first use.
 */
package app.cache

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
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
    lateinit var operationSchedulerProvider: () -> Scheduler
    lateinit var helper: Storage
    lateinit var errorLogger: ErrorListener

    init {
        // Constructed for its side effects only; the instance is not kept.
        Handler(Looper.getMainLooper())
    }

    private val lock = ReentrantReadWriteLock()

    /**
     * Resolved once, on the first get miss or put, so operationSchedulerProvider must be set by
     * then.
     */
    private val executorScheduler: Scheduler by lazy { operationSchedulerProvider() }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, downstreamScheduler: Scheduler = AndroidSchedulers.mainThread()): Observable<List<T>> {
        cache[key]?.get()?.let {
            return Observable.just(it as List<T>)
        }
        return Observable.fromCallable {
            // Checked again on the executor because a put may have filled the key in the meantime;
            // a non-empty list is stored again under a fresh reference.
            cache[key]?.get()?.let {
                val list = it as List<T>
                if (list.isNotEmpty()) {
                    cache[key] = SoftReference<Any>(list)
                }
                return@fromCallable list
            }
            // The backend result is emitted but not placed in cache.
            lock.read { helper.read<T>(key) }
        }.subscribeOn(executorScheduler).observeOn(downstreamScheduler)
    }

    fun <T> put(key: String, value: List<T>) {
        // Copied so later changes to the caller's list reach neither memory nor the pending write.
        val list = ArrayList(value)
        cache[key] = SoftReference<Any>(list)
        val single = Single.fromCallable { lock.write { helper.write(key, list) } }.subscribeOn(executorScheduler)
        subscribeLogged(single)
    }

    /** Runs [single] and reports its failure to [errorLogger]. */
    fun subscribeLogged(single: Single<Unit>) {
        single.subscribe({ }, errorLogger::log)
    }

    interface Storage {
        fun <T> read(key: String): List<T>
        fun write(key: String, value: List<*>)
    }

    interface ErrorListener {
        fun log(error: Throwable)
    }
}
