/*
 * Turns the platform MeasurementManager's callback calls into suspend functions. Each override
 * starts the platform call with an OutcomeReceiver made by call. The coroutine then resumes with
 * the result from onResult or throws the exception from onError. Runnable::run is the executor, so
 * the receiver runs on whatever thread the platform delivers the outcome on.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.annotation.SuppressLint
import android.net.Uri
import android.os.OutcomeReceiver
import android.view.InputEvent
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Hands each call to the platform [manager] and resumes with its outcome.
 */
@SuppressLint("NewApi", "ClassVerificationFailure", "RequiresExtension")
open class MeasurementManagerBase(private val manager: MeasurementManager) : MeasurementService() {

    /**
     * The status comes back as an Int and is returned boxed as Any.
     */
    override suspend fun getMeasurementApiStatus(): Any =
        call<Int> { manager.getMeasurementApiStatus(Runnable::run, it) }

    override suspend fun registerSourceWithEvent(
        measurementRegistrationRequest: Uri,
        inputEvent: InputEvent,
    ): Any = call<Any> { manager.registerSource(measurementRegistrationRequest, inputEvent, Runnable::run, it) }

    /**
     * The request here is this package's ElementsTracker: a source Uri and an optional InputEvent.
     * The InputEvent is passed to the platform as it is, null included.
     */
    override suspend fun registerSource(measurementRegistrationRequest: ElementsTracker): Any =
        call<Any> {
            manager.registerSource(
                measurementRegistrationRequest.source,
                measurementRegistrationRequest.inputEvent,
                Runnable::run,
                it,
            )
        }

    override suspend fun registerSources(measurementRegistrationRequest: SourcesRequest): Any =
        call<Any> { manager.registerSource(measurementRegistrationRequest, Runnable::run, it) }

    override suspend fun registerTrigger(measurementRegistrationRequest: Uri): Any =
        call<Any> { manager.registerTrigger(measurementRegistrationRequest, Runnable::run, it) }

    override suspend fun registerWebSource(measurementRegistrationRequest: WebSourceRequest): Any =
        call<Any> { manager.registerWebSource(measurementRegistrationRequest, Runnable::run, it) }

    override suspend fun registerWebTrigger(measurementRegistrationRequest: WebTriggerRequest): Any =
        call<Any> { manager.registerWebTrigger(measurementRegistrationRequest, Runnable::run, it) }

    /**
     * Cancelling the caller does not stop the platform call. An outcome that arrives after
     * cancellation is dropped by the cancelled continuation.
     */
    private suspend fun <T : Any> call(start: (OutcomeReceiver<T, Exception>) -> Unit): T =
        suspendCancellableCoroutine { continuation ->
            start(object : OutcomeReceiver<T, Exception> {
                override fun onResult(result: T) = continuation.resume(result)

                override fun onError(error: Exception) = continuation.resumeWithException(error)
            })
        }
}
