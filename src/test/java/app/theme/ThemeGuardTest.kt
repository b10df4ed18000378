/*
 * Tests requireThemedActivity on SheetDialogBuilder. When the activity's theme already has the
 * attribute ThemeCheck looks for, it returns the same builder. Otherwise it returns a different
 * builder whose context theme has that attribute. The last test shows a sheet from the guarded
 * builder to confirm the dialog itself ends up on that theme.
 */
package app.theme

import androidx.appcompat.app.AppCompatActivity
import app.resources.R
import app.sheet.BottomSheetFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ThemeGuardTest {

    @Test
    fun anAuthThemedActivityKeepsItsBuilder() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // The theme is applied after create and before the builder is made, so the builder sees
        // it.
        activity.setTheme(R.style.VkAuth_Theme)
        val builder = BottomSheetFragment.SheetDialogBuilder(activity)

        assertSame(builder, builder.requireThemedActivity())
    }

    @Test
    fun otherActivitiesGetABuilderOnTheAuthTheme() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        val builder = BottomSheetFragment.SheetDialogBuilder(activity)
        // Precondition: the plain activity theme lacks the attribute, so any attribute found later
        // comes from the new builder.
        assertFalse(ThemeCheck.hasThemeAttr(activity.theme))

        val themed = builder.requireThemedActivity()

        assertNotSame(builder, themed)
        assertTrue(ThemeCheck.hasThemeAttr(themed.context.theme))
    }

    @Test
    fun aSheetFromTheGuardedBuilderIsOnTheAuthTheme() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // setup rather than create brings the activity to resumed, which showing a fragment needs.
        val sheet = BottomSheetFragment.SheetDialogBuilder(activity).requireThemedActivity().show("sheet")
        ShadowLooper.idleMainLooper()
        assertTrue(ThemeCheck.hasThemeAttr(sheet.requireDialog().context.theme))
    }
}
