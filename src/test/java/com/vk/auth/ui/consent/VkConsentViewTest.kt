/*
 * Tests the consent view against a local ApiServer whose ConsentData maps a package name to the
 * scopes it returns. Each test starts an activity, initialises AuthLib and points
 * AuthDependencies.api at the server, then sets the view as content. Scopes load off the main
 * thread, so awaitLoaded polls the main looper until the progress view is gone. The first test
 * switches between apps through the chip list and follows a terms link. The second checks that
 * removing the view empties the AuthFlowController screen stack.
 */
package com.vk.auth.ui.consent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import analytics.Screen
import apiserver.ApiServer
import apiserver.ConsentData
import app.api.ApiConfig
import app.api.ApiManager
import app.auth.di.AuthDependencies
import app.interaction.AuthFlowController
import app.interaction.AuthPreferences.AuthPreferencesHolder
import com.vk.auth.main.AuthLib
import com.vk.auth.main.AuthLibConfig
import com.vk.auth.main.SignUpConfig
import core.ConfigSettings
import core.ServiceConfig
import core.UiConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class VkConsentViewTest {

    private val server = ApiServer().start()

    @After
    fun stop() {
        server.stop()
        AuthDependencies.api = null
    }

    /** Lets the scopes request come back from the io thread to the main one. */
    private fun awaitLoaded(view: View) {
        // Waits at most 200 rounds of about 10 ms, about two seconds, and returns quietly on
        // timeout, so the assertion that follows reports the failure.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.findViewById<View>(R.id.consent_progress).visibility == View.GONE) return
            Thread.sleep(10)
        }
    }

    /**
     * Titles of the scope rows, in display order.
     */
    private fun View.scopeTitles() = findViewById<ViewGroup>(R.id.consent_items).let { items ->
        (0 until items.childCount).map { items.getChildAt(it).findViewById<TextView>(R.id.consent_item_title).text.toString() }
    }

    @Test
    fun showsEachAppsScopesFromTheServerWithChipsAndWorkingTermsLinks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AuthPreferencesHolder.init(activity, null)
        AuthLib.init(AuthLibConfig(UiConfig(SignUpConfig.defaultScreens), ConfigSettings("id.example.test"), ServiceConfig()))
        AuthDependencies.api = ApiManager(ApiConfig(server.host))
        // Fetches the server's ConsentData part, with the lambda as its default, and fills its
        // scopes map by package name. "unknown" gets no entry.
        val scopes = server.data.part(ConsentData::class.java) { ConsentData() }.scopes
        scopes[activity.packageName] = mutableListOf(ConsentData.Scope("Email", "Your email address"), ConsentData.Scope("Friends", "Your friends list"))
        scopes["notes"] = mutableListOf(ConsentData.Scope("Notes", "Your notes"))

        // The host app asks for its own scopes by default.
        val view = VkConsentView(activity)
        activity.setContentView(view)
        awaitLoaded(view)
        assertEquals(listOf("Email", "Friends"), view.scopeTitles())
        // With only the host app there is no chip list.
        assertEquals(View.GONE, view.findViewById<View>(R.id.consent_apps).visibility)

        // Three apps: the host package, "notes", and "unknown" with an empty description, plus the
        // terms and privacy links used later.
        view.presenter.setConsentData(ConsentScreenData("Mail", listOf(
            ConsentScreenData.consentApp(activity.packageName, "Mail", "Mail wants access"),
            ConsentScreenData.consentApp("notes", "Notes", "Notes wants access"),
            ConsentScreenData.consentApp("unknown", "Unknown", "")
        ), "https://example.test/terms", "https://example.test/privacy"))
        awaitLoaded(view)
        assertEquals("Mail", view.findViewById<TextView>(R.id.consent_title).text.toString())
        val chips = view.findViewById<RecyclerView>(R.id.consent_apps)
        assertEquals(View.VISIBLE, chips.visibility)
        // The chip list is measured and laid out by hand so its view holders exist before
        // clicking.
        chips.measure(0, 0)
        chips.layout(0, 0, 1000, 100)
        // Chip 1 is "notes", so its single scope and description replace the host app's.
        chips.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.consent_app_item_title).performClick()
        awaitLoaded(view)
        assertEquals(listOf("Notes"), view.scopeTitles())
        assertEquals("Notes wants access", view.findViewById<TextView>(R.id.consent_description).text.toString())

        // Laid out again so that the holder for position 2 is current after the selection change.
        chips.layout(0, 0, 1000, 100)
        chips.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.consent_app_item_title).performClick()
        awaitLoaded(view)
        // "unknown" has no scopes on the server, and the view shows its error instead.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.consent_error).visibility)

        val term = view.findViewById<ViewGroup>(R.id.consent_terms).getChildAt(0) as TextView
        val text = term.text as Spanned
        // single() requires exactly one clickable span in the first terms row. Clicking it starts
        // an ACTION_VIEW intent for the terms URL.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(term)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.test/terms", opened.dataString)
    }

    @Test
    fun closingTheViewClosesTheConsentSheetInsteadOfOpeningTheScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AuthLib.init(AuthLibConfig(UiConfig(SignUpConfig.defaultScreens), ConfigSettings("id.example.test"), ServiceConfig()))
        AuthDependencies.api = ApiManager(ApiConfig(server.host))
        // Clears flow state that other tests may have left, so the stack starts empty.
        AuthFlowController.reset()
        val view = VkConsentView(activity)
        activity.setContentView(view)
        awaitLoaded(view)
        assertEquals(Screen.CONSENT_SCREEN, AuthFlowController.currentScreen)

        // Replacing the content detaches the consent view. After the looper runs, the stack is
        // empty and no screen is current.
        activity.setContentView(View(activity))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Screen>(), AuthFlowController.screenStack)
        assertNull(AuthFlowController.currentScreen)
    }
}
