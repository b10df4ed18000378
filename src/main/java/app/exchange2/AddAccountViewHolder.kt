/*
 * Inflates the add-account row and, once bindListener runs, forwards taps anywhere on the row to
 * the callback's onAddAccount.
 */
package app.exchange2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R

internal class AddAccountViewHolder(
    val parent: ViewGroup,
    val callback: ExchangeUserAdapter.Callback,
) : RecyclerView.ViewHolder(
    LayoutInflater
        .from(parent.context)
        .inflate(R.layout.vk_auth_item_add_account, parent, false),
) {
    private fun onButtonClick(view: View) {
        callback.onAddAccount()
    }

    /**
     * Called on every bind, and each call replaces any earlier listener on itemView.
     */
    fun bindListener() {
        itemView.setOnClickListener { view -> onButtonClick(view) }
    }
}
