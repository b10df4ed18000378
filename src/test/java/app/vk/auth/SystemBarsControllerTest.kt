/*
 * Checks that SystemBarsController chooses light or dark system bars from the background colour of
 * a fragment's root view. The test adds the fragment with commitNow, so its view exists before the
 * controller is built. The test then calls refreshBars and onVisibilityChanged in turn. The light
 * status-bar flag is read from the fragment's own view. The light navigation-bar flag and both bar
 * colours are read from the activity window and its decor view.
 */
package app.vk.auth

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemBarsControllerTest {
    /**
     * Its root is a FrameLayout painted with color when the view is created. The default of white
     * gives the first refresh a light background.
     */
    class ColoredFragment : Fragment() {
        var color = Color.WHITE

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(requireContext()).apply { setBackgroundColor(color) }
    }

    /**
     * Masks the systemUiVisibility bits, so the result is either the flag itself or 0, which is
     * what the assertions compare against.
     */
    private fun flags(view: View, flag: Int) = view.systemUiVisibility and flag

    @Test
    fun barsFollowTheLightnessOfTheScreenBackground() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ColoredFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val controller = SystemBarsController(fragment)
        val decor = activity.window.decorView

        // Against the white background, both bars should get light icons, the navigation bar is
        // painted white and the status bar stays transparent.
        controller.refreshBars()
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, flags(fragment.requireView(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR))
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, flags(decor, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR))
        assertEquals(Color.WHITE, activity.window.navigationBarColor)
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)

        // Repaints the existing view directly. Changing the color field now would have no effect,
        // because it is only read in onCreateView.
        fragment.requireView().setBackgroundColor(Color.BLACK)
        // The test expects a true visibility to leave the light status flag in place, even though
        // the background is now black.
        controller.onVisibilityChanged(true)
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, flags(fragment.requireView(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR))
        // After a false visibility, both light flags are cleared and the navigation bar takes the
        // black background.
        controller.onVisibilityChanged(false)
        assertEquals(0, flags(fragment.requireView(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR))
        assertEquals(0, flags(decor, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR))
        assertEquals(Color.BLACK, activity.window.navigationBarColor)
    }
}
