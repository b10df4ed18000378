/*
 * Shows users followed by one add-account row. Each ExchangeWrapper maps to view type 1 or 2, so
 * onCreateViewHolder and onBindViewHolder pick the matching holder. replaceUsers rebuilds the
 * whole list, while updateUser swaps a single user in place by userId.
 */
package app.exchange2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import users.ExchangeUser

internal class ExchangeUserAdapter(private val callback: Callback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Empty until replaceUsers runs; after that, the AddAccount entry is always last.
     */
    private val items = mutableListOf<ExchangeWrapper>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // These numbers must match getItemViewType, and any other type throws.
        1 -> ExchangeUserViewHolder(parent, callback)
        2 -> AddAccountViewHolder(parent, callback)
        else -> throw IllegalStateException("Unsupported cell type")
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ExchangeWrapper.User -> 1
        is ExchangeWrapper.AddAccount -> 2
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is ExchangeUserViewHolder -> viewHolder.bind((items[position] as ExchangeWrapper.User).user)
            is AddAccountViewHolder -> viewHolder.bindListener()
        }
    }

    fun updateUser(user: ExchangeUser) {
        // Only the first entry with a matching userId is replaced; an unknown user leaves the list
        // untouched and notifies nothing.
        val index = items.indexOfFirst { it is ExchangeWrapper.User && it.user.userId == user.userId }
            .takeIf { it >= 0 }
            ?: return

        items[index] = ExchangeWrapper.User(user)
        notifyItemChanged(index)
    }

    fun replaceUsers(scopes: List<ExchangeUser>) {
        items.clear()
        items.addAll(scopes.map { ExchangeWrapper.User(it) })
        items.add(ExchangeWrapper.AddAccount)
        notifyDataSetChanged()
    }

    sealed class ExchangeWrapper {
        class User(val user: ExchangeUser) : ExchangeWrapper()
        object AddAccount : ExchangeWrapper()
    }

    interface Callback {
        fun onAddAccount()
    }
}
