/*
 * Shows users as a horizontal, scrollable strip and passes click and delete events back with the
 * user list and the item's index. initUserCallbacks builds the adapter, layout manager and item
 * decoration, and it must run first: the other methods use the lateinit adapter or decoration and
 * throw until it has. Setting users, adding a user, toggling delete and configuring mode are all
 * handed straight to the adapter.
 */
package com.vk.auth.ui.carousel

import com.vk.auth.ui.LayoutIds
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import users.ExchangeUser

internal class UserCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private lateinit var adapter: UserCarouselAdapter
    private lateinit var itemDecoration: UserCarouselItemDecoration

    init {
        LayoutInflater.from(context).inflate(LayoutIds.vk_view_user_carousel, this)
    }

    /**
     * Each forwarder calls the lambda it holds with the same list and index, unchanged.
     */
    private class UserClickForwarder(
        val callback: (List<ExchangeUser>, Int) -> Unit
    ) : (List<ExchangeUser>, Int) -> Unit {
        override fun invoke(users: List<ExchangeUser>, index: Int) {
            callback(users, index)
        }
    }

    private class UserDeleteForwarder(
        val callback: (List<ExchangeUser>, Int) -> Unit
    ) : (List<ExchangeUser>, Int) -> Unit {
        override fun invoke(users: List<ExchangeUser>, index: Int) {
            callback(users, index)
        }
    }

    fun initUserCallbacks(
        deleteEnabled: Boolean,
        onUserClick: (List<ExchangeUser>, Int) -> Unit,
        onUserDeleteClick: (List<ExchangeUser>, Int) -> Unit
    ) {
        adapter = UserCarouselAdapter(
            onUserClickCallback = UserClickForwarder(onUserClick),
            onUserDeleteClickCallback = UserDeleteForwarder(onUserDeleteClick),
            deleteEnabled = deleteEnabled
        ).also { setAdapter(it) }
        // A zero change duration makes item updates redraw at once, without the change animation.
        itemAnimator?.changeDuration = 0L
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Calling this again sets a new adapter and adds another decoration; only the newest
        // decoration is kept, so it is the only one removeItemDecoration can remove.
        itemDecoration = UserCarouselItemDecoration(this).also { addItemDecoration(it) }
    }

    fun setDeleteEnabled(deleteEnabled: Boolean) {
        adapter.deleteEnabled = deleteEnabled
    }

    fun removeItemDecoration() {
        removeItemDecoration(itemDecoration)
    }

    fun setUsers(users: List<ExchangeUser>, selectedIndex: Int) {
        adapter.setUsers(users, selectedIndex)
    }

    fun addUser(user: ExchangeUser) {
        adapter.addUser(user)
    }

    fun setConfiguring(configuring: Boolean) {
        adapter.setConfiguring(configuring)
    }
}
