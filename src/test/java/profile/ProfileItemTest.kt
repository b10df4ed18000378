/*
 * Writes ProfileItem(42, photo) to a Parcel, rewinds it, and expects createFromParcel, called on
 * ProfileItem itself, to return an item equal to the original.
 */
package profile

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.ProfilePhoto

@RunWith(RobolectricTestRunner::class)
class ProfileItemTest {

    @Test
    fun anItemSurvivesAParcelWithItsPhoto() {
        val item = ProfileItem(42, ProfilePhoto("https://images.example/42.png"))
        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        assertEquals(item, ProfileItem.createFromParcel(parcel))
        parcel.recycle()
    }
}
