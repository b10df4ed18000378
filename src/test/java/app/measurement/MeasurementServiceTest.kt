/*
 * Checks MeasurementService: create gives null where the platform has no measurement manager, and
 * MeasurementManagerBase turns the platform's executor-and-callback calls into suspend calls that
 * return the result or throw the error.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.os.OutcomeReceiver
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class MeasurementServiceTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aPlatformWithoutAdServicesHasNoManager() {
        // Under Robolectric, create is expected to find no manager and return null.
        assertNull(MeasurementService.create(context))
    }

    @Test
    fun callsReachThePlatformManagerAndReturnItsOutcome() {
        val triggers = ArrayList<Uri>()
        // A fake platform manager records each trigger and answers through the executor it is
        // given, so the wrapper must supply an executor that runs the callback.
        val platform = object : MeasurementManager(context) {
            override fun registerTrigger(trigger: Uri, executor: Executor, callback: OutcomeReceiver<Any, Exception>) {
                triggers.add(trigger)
                // The value passed to onResult comes back as the suspend call's result.
                executor.execute { callback.onResult("registered") }
            }

            override fun getMeasurementApiStatus(executor: Executor, callback: OutcomeReceiver<Int, Exception>) {
                executor.execute { callback.onError(IllegalStateException("disabled")) }
            }
        }
        val service = MeasurementManagerBase(platform)
        val trigger = Uri.parse("https://ads.example/trigger")

        assertEquals("registered", runBlocking { service.registerTrigger(trigger) })
        assertEquals(listOf(trigger), triggers)
        // The error passed to onError is thrown by the suspend call with its type kept.
        assertThrows(IllegalStateException::class.java) { runBlocking { service.getMeasurementApiStatus() } }
    }
}
