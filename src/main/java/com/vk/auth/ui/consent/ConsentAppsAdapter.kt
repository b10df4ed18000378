/*
 * Shows consent apps as a RecyclerView list of title rows and reports a tapped row's item to the
 * supplied listener. setItems replaces the whole list. Each view holder remembers the item it last
 * bound, so its single click handler always reports the current item.
 */
package com.vk.auth.ui.consent

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.DrawableRes
import res.IdRes
import res.LayoutIds

internal class ConsentAppsAdapter(
    private val clickListener: (ConsentAppUI) -> Unit
) : RecyclerView.Adapter<ConsentAppsAdapter.ConsentAppViewHolder>() {

    private val items = mutableListOf<ConsentAppUI>()

    /**
     * Items are copied into the adapter's own list, so later changes to the caller's list stay
     * hidden until the next call.
     */
    fun setItems(scopes: List<ConsentAppUI>) {
        items.clear()
        items.addAll(scopes)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ConsentAppViewHolder(parent, clickListener)

    override fun onBindViewHolder(holder: ConsentAppViewHolder, position: Int) {
        holder.bind(items[position])
    }

    internal class ConsentAppViewHolder(
        parent: ViewGroup,
        private val clickListener: (ConsentAppUI) -> Unit
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(LayoutIds.consent_app_item, parent, false)
    ) {
        private val titleView: TextView = itemView.findViewById(IdRes.consent_app_item_title)
        /**
         * Null until the first bind, and a tap before then is ignored.
         */
        private var boundItem: ConsentAppUI? = null

        init {
            // Set once per holder and read at tap time, so a recycled holder reports its latest
            // item rather than the first one.
            titleView.setOnClickListener {
                boundItem?.let {
                    clickListener(it)
                }
            }
        }

        fun bind(consentAppUi: ConsentAppUI) {
            boundItem = consentAppUi
            titleView.text = consentAppUi.consentApp.title
            if (consentAppUi.isSelected) {
                titleView.setBackgroundResource(DrawableRes.consent_app_item_selected_background)
            } else {
                // Holders are reused, so without clearing, a row that once showed a selected item
                // would keep the highlight.
                titleView.background = null
            }
        }

    }
}
