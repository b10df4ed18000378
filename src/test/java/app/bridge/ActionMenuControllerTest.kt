/*
 * Tests the app action menu that a web app opens through the bridge's VKWebAppShowActionMenu, with
 * WebAppHost providing the fragment, activity controller and local server. The sheet is looked up
 * by the tag app_action_menu. texts() walks the dialog's decor view, so assertions read the labels
 * the user would see. The tests cover copying the link, recommending a restricted app after
 * confirmation and then unrecommending it, the error toast when the server no longer knows the
 * app, and the compact sheet of recommended apps.
 */
package app.bridge

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.WebAppData
import app.onboarding.AppBottomSheetPresenter
import app.sheet.BottomSheetFragment
import com.vk.superapp.api.dto.app.WebApiApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ActionMenuControllerTest {
    /**
     * Set by each test, so close() can shut the host down even after an assertion fails.
     */
    private var host: WebAppHost? = null

    @After
    fun close() {
        host?.close()
    }

    /** The page asks for the menu: the sheet opens with the app's header and its actions but the disabled ones. */
    private fun openMenu(host: WebAppHost, params: String): BottomSheetFragment {
        host.bridge.VKWebAppShowActionMenu(params)
        // The bridge replies at once with an empty result, and the sheet appears only after the
        // looper is idled.
        assertEquals(0, host.reply("VKWebAppShowActionMenu").getJSONObject("result").length())
        host.idle()
        return host.controller.get().supportFragmentManager.findFragmentByTag("app_action_menu") as BottomSheetFragment
    }

    /**
     * Depth-first over the view tree, so labels come out in child order.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun button(sheet: BottomSheetFragment, text: String) =
        texts(sheet.dialog!!.window!!.decorView).single { it.text == text }

    @Test
    fun copiesTheLinkFromTheSheetWithoutTheDisabledActions() {
        val host = WebAppHost().also { host = it }
        val sheet = openMenu(host, """{"disabled_actions":["share"]}""")

        val shown = texts(sheet.dialog!!.window!!.decorView).map { it.text.toString() }.filter { it.isNotEmpty() }
        // No Share entry appears because share was listed in disabled_actions; empty TextViews
        // were filtered out above.
        assertEquals(listOf("Notes", "Copy link", "Recommend"), shown)
        button(sheet, "Copy link").performClick()
        host.idle()

        val clipboard = host.fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the app's URL as known to the host.
        assertEquals("https://apps.example.org/notes", clipboard.primaryClip!!.getItemAt(0).text)
        // Copying also dismisses the sheet.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun recommendingARestrictedAppAsksFirstAndTheServerKeepsItUntilUnrecommended() {
        val host = WebAppHost(setUp = {
            it.data.part(WebAppData::class.java) { WebAppData() }
                .add(WebAppData.WebApp(WebAppHost.APP_ID, "Notes", "https://apps.example.org/notes", restricted = true))
        }).also { host = it }
        val sheet = openMenu(host, "{}")
        val app = { host.fragment.appPresenter!!.application }
        val data = host.server.data.part(WebAppData::class.java) { WebAppData() }

        button(sheet, "Recommend").performClick()
        val confirm = ShadowAlertDialog.getLatestDialog() as AlertDialog
        // The sheet stays open while the confirmation dialog is showing.
        assertTrue(sheet.isAdded)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Recommending completes asynchronously, so the looper is pumped until the application
        // reports it.
        host.idleUntil { app().isRecommended }

        // The server records the recommendation as an (app, user) pair.
        assertEquals(setOf(WebAppHost.APP_ID to WebAppHost.USER_ID), data.recommended)
        // The app's menu view reflects the recommended state too.
        assertEquals(true, host.fragment.appView.menu!!.recommendedValue())
        assertFalse(sheet.isAdded)

        button(openMenu(host, "{}"), "Don't recommend").performClick()
        host.idleUntil { !app().isRecommended }
        assertTrue(data.recommended.isEmpty())

        // With the app removed from the server, the recommend request fails and a toast shows the
        // generic unknown-error string.
        data.apps.clear()
        button(openMenu(host, "{}"), "Recommend").performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(host.fragment.getString(res.R.string.vk_auth_unknown_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun listsTheRecommendedAppsInACompactSheet() {
        val host = WebAppHost().also { host = it }
        // The presenter is built directly from the fragment's app presenter instead of through the
        // bridge.
        val menu = AppBottomSheetPresenter(host.fragment.appPresenter!!, true, {}, false)
        menu.setItems(listOf(WebApiApplication(8, "Maps", "https://apps.example.org/maps")))
        menu.show(host.controller.get(), listOf("share", "copy_link", "recommend"))
        host.idle()

        val sheet = host.controller.get().supportFragmentManager.findFragmentByTag("app_action_menu") as BottomSheetFragment
        // Only visible labels count here, unlike in the other tests.
        val shown = texts(sheet.dialog!!.window!!.decorView).filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        assertEquals(listOf("Notes", "Recommended apps", "Maps"), shown.filter { it.isNotEmpty() })
    }
}
