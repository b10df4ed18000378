/*
 * Checks that the change-password activity opens the password page only for the service id
 * currently set in Analytics, and finishes at once for any other id.
 */
package com.vk.auth.changepassword

import android.app.Activity
import com.vk.dto.common.id.UserId
import com.vk.superapp.browser.ui.BrowserFragment
import core.Analytics
import domain.DomainProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VkChangePasswordActivityTest {

    @Test
    fun opensThePasswordPageForTheCurrentServiceAndClosesForAnother() {
        // The page address is built from this domain under an id prefix, so the expected URL
        // follows from it.
        DomainProvider.setDomain("example.org")
        Analytics.getInstance().serviceId = UserId(51)
        val app = RuntimeEnvironment.getApplication()

        val current = Robolectric.buildActivity(
            VkChangePasswordActivity::class.java, VkChangePasswordActivity.createIntent(app, 51)
        ).setup().get()
        assertFalse(current.isFinishing)
        val fragment = current.fragment as BrowserFragment
        // The activity's fragment is a BrowserFragment whose web view loaded the password-change
        // page.
        assertEquals("https://id.example.org/account/#/password-change", shadowOf(fragment.webView!!).lastLoadedUrl)

        val other = Robolectric.buildActivity(
            VkChangePasswordActivity::class.java, VkChangePasswordActivity.createIntent(app, 52)
        ).setup().get()
        assertTrue(other.isFinishing)
        // A mismatched id, 52 against 51, finishes with RESULT_FIRST_USER.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(other).resultCode)
    }
}
