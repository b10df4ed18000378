/*
 * Checks how the container view turns a list of auth services into sign-in buttons. One view is
 * driven through several setOAuthServices calls, and its buttons are read back from the inner
 * LinearLayout. One service gets a labelled button, several get icon-only buttons, and with six
 * services the last child opens a dialog that lists the rest. Every click, whether on a button or
 * on a dialog item, is collected in chosen through the click listener.
 */
package com.vk.auth.ui

import android.app.Activity
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.ixtalin.app.R
import talnorel.AuthCallbacks

@RunWith(RobolectricTestRunner::class)
class TalnoRelContainerViewTest {

    @Test
    fun oneServiceHasTextSeveralOnlyIconsAndFiveOrMoreAMoreButtonListingTheRest() {
        val view = TalnoRelContainerView(Robolectric.buildActivity(Activity::class.java).setup().get())
        val chosen = mutableListOf<AuthCallbacks>()
        // The listener is set before any services, so every later click, including one in the
        // dialog, is appended to chosen.
        view.setOAuthServiceClickListener { chosen += it }
        val container = view.findViewById<LinearLayout>(R.id.oauth_container_layout_container)
        fun button(index: Int) = container.getChildAt(index) as VkExternalServiceLoginButton

        view.setOAuthServices(listOf(AuthCallbacks.OK))
        assertEquals(1, container.childCount)
        assertEquals("Sign in with OK", button(0).text.toString())
        assertFalse(button(0).onlyImage)

        // A service without a button is dropped.
        view.setOAuthServices(listOf(AuthCallbacks.OK, AuthCallbacks.FAKE_VK, AuthCallbacks.MAILRU))
        // FAKE_VK has no button and is dropped, so three services give two children and button(1)
        // is MAILRU.
        assertEquals(2, container.childCount)
        assertTrue(button(0).onlyImage)
        button(1).performClick()
        assertEquals(listOf(AuthCallbacks.MAILRU), chosen)

        view.setOAuthServices(listOf(AuthCallbacks.OK, AuthCallbacks.MAILRU, AuthCallbacks.ESIA, AuthCallbacks.SBER, AuthCallbacks.YANDEX, AuthCallbacks.GOOGLE))
        // Six services give four children. The fourth opens a dialog of three items, so those
        // items are the last three services and item 2 is GOOGLE.
        assertEquals(4, container.childCount)
        button(3).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(3, dialog.listView.adapter.count)
        shadowOf(dialog).clickOnItem(2)
        assertEquals(AuthCallbacks.GOOGLE, chosen.last())

        // Disabling the container is carried down to its buttons.
        view.isEnabled = false
        assertFalse(button(0).isEnabled)
    }
}
