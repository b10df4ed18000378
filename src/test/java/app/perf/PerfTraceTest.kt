/*
 * Checks that a PerfTrace written to a Parcel and read back through createFromParcel keeps its
 * flags, track code, start time, load mark and error. It also checks that marking a trace skipped
 * drops its error code while the trace still counts as failed.
 */
package app.perf

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PerfTraceTest {

    @Test
    fun aTraceSurvivesAParcelWithItsMarksAndError() {
        val trace = PerfTrace().apply {
            cached = true
            trackCode = "promo"
            // markLoadEnd is what makes isLoaded true on the copy.
            markLoadEnd()
            firstFrameTime = 42
            // Error code 5 is what isErrorCodeFive checks, and any error makes isFailed true.
            setError(5, "timeout")
        }

        val copy = roundTrip(trace)

        assertTrue(copy.cached)
        assertEquals("promo", copy.trackCode)
        assertEquals(trace.startTime, copy.startTime)
        assertTrue(copy.isLoaded)
        assertTrue(copy.isErrorCodeFive)
        assertEquals("timeout", copy.errorMessage)
        assertTrue(copy.isFailed)
    }

    @Test
    fun aSkippedTraceKeepsNoErrorCode() {
        // setSkipped runs after setError, so the copy keeps skipped but no error code.
        val copy = roundTrip(PerfTrace().apply { setError(3, "x"); setSkipped() })

        assertTrue(copy.skipped)
        assertNull(copy.errorCode)
        assertFalse(copy.hasError)
        // A skipped trace still counts as failed, though hasError is false.
        assertTrue(copy.isFailed)
    }

    private fun roundTrip(trace: PerfTrace): PerfTrace {
        val parcel = Parcel.obtain()
        trace.writeToParcel(parcel, 0)
        // Rewind to 0 so createFromParcel reads from the first written byte; the parcel is
        // recycled after the read.
        parcel.setDataPosition(0)
        return PerfTrace.createFromParcel(parcel).also { parcel.recycle() }
    }
}
