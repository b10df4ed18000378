/*
 * Exercises the user carousel, a RecyclerView of accounts, for selection and deletion. Users are
 * set with a selected index and one more is appended. The view is then measured and laid out on a
 * fixed 1000 by 300 frame so that view holders exist before items are read. Clicks report their
 * index through the callback given to initUserCallbacks. The delete button acts only after both
 * setConfiguring(true) and setDeleteEnabled(true), and it calls the delete callback with the list
 * and index.
 */
package com.vk.auth.ui.carousel

import android.view.View
import com.vk.dto.common.id.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.ixtalin.app.R
import tier.Tier
import users.ExchangeUser

@RunWith(RobolectricTestRunner::class)
class UserCarouselViewTest {

    /**
     * A minimal ExchangeUser whose id also appears in its name and login.
     */
    private fun user(id: Long) = ExchangeUser(UserId(id), "User $id", null, null, null, "user$id", null, 0, Tier.NORMAL)

    /**
     * Must be called again after every data or mode change: findViewHolderForAdapterPosition
     * returns null for positions not bound yet, and the !! in item would then fail.
     */
    private fun UserCarouselView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 300)
    }

    private fun UserCarouselView.item(index: Int) = findViewHolderForAdapterPosition(index)!!.itemView

    private fun UserCarouselView.deleteButton(index: Int) = item(index).findViewById<View>(R.id.user_carousel_delete)

    @Test
    fun selectsUsersAndDeletesThemOnlyWhileConfiguringWithDeleteEnabled() {
        val clicked = mutableListOf<Int>()
        val deleted = mutableListOf<UserId>()
        val carousel = UserCarouselView(RuntimeEnvironment.getApplication())
        carousel.initUserCallbacks(false, { _, index -> clicked += index }, { users, index -> deleted += users[index].userId })
        carousel.setUsers(listOf(user(1), user(2)), 1)
        carousel.addUser(user(3))
        carousel.laidOut()
        assertEquals(3, carousel.childCount)
        assertTrue(carousel.item(1).isSelected)

        // A click both reports index 2 and moves the selection to that item.
        carousel.item(2).performClick()
        assertEquals(listOf(2), clicked)
        assertTrue(carousel.laidOut().item(2).isSelected)

        carousel.setConfiguring(true)
        // Configuring alone keeps the delete button hidden until deletion is enabled.
        assertEquals(View.GONE, carousel.laidOut().deleteButton(0).visibility)
        carousel.setDeleteEnabled(true)
        carousel.laidOut().deleteButton(0).performClick()
        assertEquals(listOf(UserId(1)), deleted)
        // Deleting user 1 from users 1, 2, 3 leaves two items, so user 3 moves from index 2 to
        // index 1.
        assertEquals(2, carousel.adapter!!.itemCount)
        // The selected account (user 3) stays selected
        carousel.setConfiguring(false)
        assertTrue(carousel.laidOut().item(1).isSelected)
    }
}
