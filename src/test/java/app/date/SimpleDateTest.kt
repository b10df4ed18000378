/*
 * Checks SimpleDate's day.month.year parsing, printing, localized formatting, conversion to
 * Calendar and parceling. It also checks how NameDisplayMode is chosen from a list of required
 * name fields.
 */
package app.date

import android.os.Parcel
import model.NameField
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SimpleDateTest {

    @Test
    fun aBirthdayParsesPrintsAndFormatsWithTheAppsMonthNames() {
        val date = SimpleDate.parse("05.03.2024")

        // SimpleDate holds the month as given, 3 for March, while Calendar's MARCH below is
        // zero-based.
        assertEquals(SimpleDate(5, 3, 2024), date)
        assertEquals("05.03.2024", date.toString())
        // Months are named from the app's resources, and the day keeps its leading zero.
        assertEquals("05 March 2024", date.formatLocalized(RuntimeEnvironment.getApplication()))
        val calendar = date.toCalendar()
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH))
        assertEquals(5, calendar.get(Calendar.DAY_OF_MONTH))
        assertEquals(calendar.get(Calendar.YEAR), 2024)
    }

    @Test
    fun missingOrBadPartsBecomeMinusOne() {
        // "5.x" yields day 5, month -1 because x is not a number, and year -1 because it is
        // absent.
        assertEquals(SimpleDate(5, -1, -1), SimpleDate.parse("5.x"))
        assertEquals("12.11.1999", SimpleDate(12, 11, 1999).toString())
    }

    @Test
    fun aDateSurvivesAParcel() {
        val parcel = Parcel.obtain()
        SimpleDate(31, 12, 1990).writeToParcel(parcel, 0)
        // Rewinding to position 0 is needed before reading, or createFromParcel would start after
        // the written data.
        parcel.setDataPosition(0)

        assertEquals(SimpleDate(31, 12, 1990), SimpleDate.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun theNameModeFollowsTheRequiredFields() {
        // FIRST_LAST_NAME wins over NAME; NAME without it gives FULL_NAME, and a list with no name
        // field gives WITHOUT_NAME.
        assertEquals(NameDisplayMode.FIRST_AND_LAST_NAME,
            NameDisplayMode.fromRequiredFields(listOf(NameField.NAME, NameField.FIRST_LAST_NAME)))
        assertEquals(NameDisplayMode.FULL_NAME, NameDisplayMode.fromRequiredFields(listOf(NameField.NAME, NameField.GENDER)))
        assertEquals(NameDisplayMode.WITHOUT_NAME, NameDisplayMode.fromRequiredFields(listOf(NameField.BIRTHDAY)))
    }
}
