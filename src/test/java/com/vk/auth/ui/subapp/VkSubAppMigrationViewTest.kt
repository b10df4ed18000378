/*
 * Checks the sub-app migration view once all its parts are set. The name fills the title, the
 * items fill a RecyclerView, and the short user info fills the fast-login block, whose continue
 * button passes that user to the callback. The view is measured and laid out at 600 by 300 so the
 * item rows exist as children. A shadow stays hidden while the scroll view is at the top and
 * appears once it scrolls down.
 */
package com.vk.auth.ui.subapp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.vk.auth.ui.fastlogin.VkFastLoginView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.ixtalin.app.R
import users.UserInfo

@RunWith(RobolectricTestRunner::class)
class VkSubAppMigrationViewTest {

    @Test
    fun showsTitleItemsFastLoginAndShadowOnScroll() {
        val view = VkSubAppMigrationView(RuntimeEnvironment.getApplication())
        var continuedAs: UserInfo? = null
        // The callback only records which user continued, so the click can be checked.
        view.setFastLoginViewCallback(object : VkFastLoginView.FastLoginCallback {
            override fun onContinue(userInfo: UserInfo?) { continuedAs = userInfo }
        })
        view.setSubAppName("Notes")
        view.setSubAppMigrationItems(listOf(
            MigrationItemsAdapter.SubAppMigrationItem("Your notes", R.drawable.ic_check),
            MigrationItemsAdapter.SubAppMigrationItem("Your files", R.drawable.ic_check)
        ))
        val user = UserInfo("Anna Petrova", "+7 900 000 00 00", null)
        view.setShortUserInfo(user)
        view.setUnderlayVisible(true)
        // A fixed exact size is needed for the RecyclerView to create its item rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 600, 300)

        assertEquals("Notes is moving to your account", view.findViewById<TextView>(R.id.title).text.toString())
        val items = view.findViewById<RecyclerView>(R.id.migration_items)
        // Child 1 is the second item, "Your files".
        assertEquals("Your files", (items.getChildAt(1) as ViewGroup).findViewById<TextView>(R.id.text).text.toString())
        assertEquals("Anna Petrova", view.findViewById<TextView>(R.id.fast_login_name).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.underlay_container).visibility)
        // With the short user info set, the fast-login info header stays hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.fast_login_info_header).visibility)
        view.findViewById<View>(R.id.fast_login_continue).performClick()
        assertEquals(user, continuedAs)

        val shadow = view.findViewById<View>(R.id.migration_shadow)
        assertEquals(View.GONE, shadow.visibility)
        // Scrolling down 50 px is enough to show the shadow.
        view.findViewById<NestedScrollView>(R.id.migration_scroll_view).scrollTo(0, 50)
        assertEquals(View.VISIBLE, shadow.visibility)
    }
}
