/*
 * Checks a set of small helpers: the two sorting comparators and how they reverse into each other,
 * ThreadLocalRandomSource bounds, user-id creation and the creation hook, the startup bridge
 * instance, ParcelReader and SuppressionCompat.
 */
package app.misc

import android.os.Parcel
import app.compat.SuppressionCompat
import app.parcel.ParcelReader
import app.random.ThreadLocalRandomSource
import app.sorting.AscendingComparator
import app.sorting.DescendingComparator
import app.startup.JsBrowserCoreBridge
import app.startup.StartupInitializer
import app.userid.creationHook
import app.userid.hasValue
import app.userid.userIdFromInt
import app.userid.userIdFromLong
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmallHelpersTest {

    @Test
    fun comparatorsSortBothWaysAndReverseIntoEachOther() {
        // The unchecked cast lets the Int list be sorted by comparators typed on Comparable<Any>.
        @Suppress("UNCHECKED_CAST")
        val numbers = listOf(3, 1, 2) as List<Comparable<Any>>

        assertEquals(listOf(1, 2, 3), numbers.sortedWith(AscendingComparator))
        assertEquals(listOf(3, 2, 1), numbers.sortedWith(DescendingComparator))
        // reversed() is expected to return the other singleton itself, not a new comparator.
        assertSame(DescendingComparator, AscendingComparator.reversed())
        assertSame(AscendingComparator, DescendingComparator.reversed())
    }

    @Test
    fun randomValuesStayInTheirBounds() {
        val random = ThreadLocalRandomSource()

        repeat(200) {
            // The upper bound is exclusive, so values run 5 to 7; 3 bits give 0 to 7.
            assertTrue(random.nextInt(5, 8) in 5 until 8)
            assertTrue(random.nextBits(3) in 0 until 8)
        }
    }

    @Test
    fun userIdsFromIntRunTheCreationHook() {
        var created = 0
        // creationHook is global; the counter shows that userIdFromInt calls it once.
        creationHook = { created++ }

        assertEquals(7L, userIdFromInt(7).value)
        assertEquals(1, created)
        assertTrue(userIdFromLong(9).hasValue)
        // An id of 0 reports no value.
        assertFalse(userIdFromLong(0).hasValue)
        // Resets the hook so later tests do not count ids into this counter.
        creationHook = { }
    }

    @Test
    fun theBrowserBridgeInstalledAtStartupIsKept() {
        val bridge = JsBrowserCoreBridge()
        StartupInitializer.initialize(bridge)

        assertSame(bridge, JsBrowserCoreBridge.instance)
    }

    @Test
    fun aNonNullStringIsReadBack() {
        val parcel = Parcel.obtain()
        parcel.writeString("token")
        // The read position must go back to 0 before the string written above can be read.
        parcel.setDataPosition(0)

        assertEquals("token", ParcelReader.readNonNullString(parcel, "token"))
        parcel.recycle()
    }

    @Test
    fun aSuppressedExceptionIsAttachedToItsCause() {
        val cause = IllegalStateException("first")
        val later = IllegalArgumentException("second")
        // The later exception is attached to cause as its only suppressed exception.
        object : SuppressionCompat() {}.addSuppressed(cause, later)

        assertEquals(listOf<Throwable>(later), cause.suppressed.toList())
    }
}
