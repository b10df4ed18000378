/*
 * Holds its own copy of the accounts plus the selected index and a configuring flag, and binds
 * each row from them. Row taps change the selection only outside configuring mode. Delete buttons
 * show only while both configuring and deleteEnabled hold. Both callbacks receive a snapshot of
 * the list taken before any removal, so a delete callback still finds the account at the given
 * index.
 */
package com.vk.auth.ui.carousel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.auth.ui.odnoklassniki.VkAuthUserAvatarView
import res.R
import users.ExchangeUser

/**
 * The carousel's accounts: a tap selects one and reports it; while configuring with delete enabled,
 * each account shows a delete button that reports and drops it.
 */
internal class UserCarouselAdapter(
    private val onUserClickCallback: (List<ExchangeUser>, Int) -> Unit,
    private val onUserDeleteClickCallback: (List<ExchangeUser>, Int) -> Unit,
    deleteEnabled: Boolean
) : RecyclerView.Adapter<UserCarouselAdapter.UserHolder>() {

    private val users = mutableListOf<ExchangeUser>()
    private var selectedIndex = 0
    private var configuring = false

    /**
     * Any change rebinds every row, so delete buttons appear or vanish together.
     */
    var deleteEnabled = deleteEnabled
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter;
     * selected is not range-checked here.
     */
    fun setUsers(users: List<ExchangeUser>, selected: Int) {
        this.users.clear()
        this.users.addAll(users)
        selectedIndex = selected
        notifyDataSetChanged()
    }

    fun addUser(user: ExchangeUser) {
        users.add(user)
        notifyItemInserted(users.size - 1)
    }

    fun setConfiguring(configuring: Boolean) {
        this.configuring = configuring
        notifyDataSetChanged()
    }

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.vk_user_carousel_item, parent, false))

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val user = users[position]
        holder.avatar.loadAvatar(user.avatarUrl)
        holder.name.text = user.name
        holder.itemView.isSelected = position == selectedIndex
        holder.delete.visibility = if (configuring && deleteEnabled) View.VISIBLE else View.GONE
    }

    inner class UserHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: VkAuthUserAvatarView = view.findViewById(R.id.user_carousel_avatar)
        val name: TextView = view.findViewById(R.id.user_carousel_name)
        val delete: View = view.findViewById(R.id.user_carousel_delete)

        init {
            view.setOnClickListener {
                if (configuring) return@setOnClickListener
                val previous = selectedIndex
                // Both the old and the new row are rebound so that only one shows as selected,
                // e.g. moving from 0 to 2 refreshes rows 0 and 2.
                selectedIndex = adapterPosition
                notifyItemChanged(previous)
                notifyItemChanged(selectedIndex)
                onUserClickCallback(users.toList(), selectedIndex)
            }
            delete.setOnClickListener {
                val position = adapterPosition
                onUserDeleteClickCallback(users.toList(), position)
                users.removeAt(position)
                // Deleting an account before the selected one shifts the index down, e.g. deleting
                // 1 with 3 selected gives 2. Deleting the selected account leaves the index on the
                // account that moves into its place, or 0 when it was the last.
                if (position < selectedIndex) selectedIndex--
                if (selectedIndex >= users.size) selectedIndex = 0
                notifyItemRemoved(position)
            }
        }
    }
}
