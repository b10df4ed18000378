/*
 * Checks that an IdentityContext turns a card of labelled e-mails, a phone and an address into the
 * JSON an app asked for. The first test runs the context through a Parcel, then builds the JSON
 * with preferences read from the application. The second opens the identity screen through
 * IdentityLauncher on a fragment, taps a row there, and reads the stored choice back through the
 * screen's preferences. Both tests share the card, the app and the preferences reader defined as
 * fields.
 */
package identity

import android.app.Activity
import android.os.Parcel
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.internal.ui.identity.fragments.VkIdentityActivity
import identity.fragments.IdentityFragment
import identity2.AddressField
import identity2.IdentityCard
import identity2.UserLabel
import identity2.WebIdentityEmail
import identity2.WebIdentityPhone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdentityContextTest {
    private val home = UserLabel(1, "Home")
    /**
     * The Home label (id 1) is on the first e-mail, the phone and the address. With no stored
     * choice, the first test expects the Home e-mail, which is also the first in the list.
     */
    private val card = IdentityCard(
        listOf(
            WebIdentityEmail(home, "home@example.org", 10),
            WebIdentityEmail(UserLabel(2, "Work"), "work@example.org", 11),
            WebIdentityPhone(home, "70001112233", 12),
            AddressField(home, 1, 2, "Main st. 1", "", 13)
        ),
        listOf(IdentityCard.Place(1, "Russia")),
        listOf(IdentityCard.Place(2, "Moscow"))
    )
    /**
     * Only passed through to IdentityContext. No assertion reads its id, name or URL.
     */
    private val app = WebApiApplication(7, "Notes", "https://apps.example.org/notes")
    private val preferences = IdentityPreferencesReader.preferences(RuntimeEnvironment.getApplication())

    @Test
    fun buildsTheRequestedValuesAndSurvivesAParcel() {
        // The context asks for three fields, and each must resolve from the card for buildJson to
        // give a non-null result.
        val context = IdentityContext(listOf("email", "phone", "address"), card, app, 0, null)
        val parcel = Parcel.obtain()
        context.writeToParcel(parcel, 0)
        // Rewinds the parcel so createFromParcel reads from where writing began. Without this,
        // reading starts at the end of the written data.
        parcel.setDataPosition(0)
        val copy = IdentityContext.CREATOR.createFromParcel(parcel)

        val json = copy.buildJson(preferences)!!

        assertEquals("home@example.org", json.getString("email"))
        assertEquals("70001112233", json.getString("phone"))
        val address = json.getJSONObject("address")
        // The address stores ids 1 and 2, and the JSON is expected to hold the names of the
        // matching places: 1 gives "Russia" and 2 gives "Moscow".
        assertEquals("Russia", address.getString("country"))
        assertEquals("Moscow", address.getString("city"))
        assertEquals("Main st. 1", address.getString("specified_address"))
        // The address's postal code is the empty string, and the test expects the key to be left
        // out rather than written empty.
        assertEquals(false, address.has("postal_code"))
        // A card with no fields cannot fill "address", and the test expects null rather than a
        // partial object.
        assertNull(IdentityContext(listOf("address"), IdentityCard(emptyList(), emptyList(), emptyList()), app, 0, null).buildJson(preferences))
    }

    @Test
    fun launcherOpensTheIdentityScreenWhoseChoiceTheCardThenGives() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment at once, so the launcher has an attached fragment to
        // start the activity from.
        host.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
        val context = IdentityContext(listOf("email"), card, app, 0, null)

        IdentityLauncher(fragment).openRequest(context, "email")

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(VkIdentityActivity::class.java.name, started.intent.component!!.className)
        // Only the lower 16 bits are compared. A request started from a fragment gets extra upper
        // bits from the fragment machinery, so the launcher's own code, 109, is in the low half.
        assertEquals(109, started.requestCode and 0xffff)
        val screen = Robolectric.buildActivity(VkIdentityActivity::class.java, started.intent).setup().get()
        val list = screen.supportFragmentManager.fragments.single { it is IdentityFragment }.requireView() as LinearLayout
        // Child 1 is the second row, and the assertion below expects it to be the Work e-mail. The
        // check reads from the original context, not a copy, so the choice must travel through
        // preferences.
        list.getChildAt(1).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("work@example.org", context.buildJson(IdentityPreferencesReader.preferences(screen))!!.getString("email"))
    }
}
