/*
 * Runs one flow per consumer on the given executor and passes each emitted value to that consumer
 * until cancel is called. A single lock guards the map from consumer to job, so collect and cancel
 * can be called from any thread.
 */
package pririlio

import androidx.core.util.Consumer
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class PririLio {
    private val lock = ReentrantLock()
    private val consumerJobs = mutableMapOf<Consumer<Any?>, Job>()

    fun collect(executor: Executor, consumer: Consumer<Any?>, flow: Flow<Any?>) {
        lock.withLock {
            // A consumer that is already collecting is ignored, so a second flow passed for it is
            // dropped.
            if (consumerJobs.contains(consumer)) return
            val scope = CoroutineScope(executor.asCoroutineDispatcher())
            consumerJobs[consumer] = scope.launch {
                flow.collect { value -> consumer.accept(value) }
            }
        }
    }

    fun cancel(consumer: Consumer<Any?>) {
        lock.withLock {
            consumerJobs[consumer]?.cancel()
            consumerJobs.remove(consumer)
        }
    }
}
