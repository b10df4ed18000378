/*
 * RecyclerView adapter listing migration items, each a title and an icon resource shown in a
 * VkMigrationItemView. setItems replaces the whole list and triggers a full rebind. Each holder
 * creates its own view at full width, and bind copies an item's title and icon into it.
 */
package com.vk.auth.ui.subapp

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.auth.ui.migration.VkMigrationItemView

class MigrationItemsAdapter : RecyclerView.Adapter<MigrationItemsAdapter.MigrationItemViewHolder>() {
    /**
     * Holds a private copy, so later changes to the caller's list do not reach the adapter until
     * setItems is called again.
     */
    private val items = ArrayList<MigrationItem>()

    fun setItems(migrationItems: List<MigrationItem>) {
        this.items.clear()
        this.items.addAll(migrationItems)
        // This is a full refresh with no diffing, so every visible row rebinds even if only one
        // item changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MigrationItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onBindViewHolder(holder: MigrationItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // The payloads are not used; the base implementation falls back to the two-argument bind.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MigrationItemViewHolder {
        return MigrationItemViewHolder(parent)
    }

    override fun getItemCount(): Int = items.size

    abstract class MigrationItem {
        abstract val title: String
        abstract val iconRes: Int
    }

    class SubAppMigrationItem(
        override val title: String,
        override val iconRes: Int
    ) : MigrationItem()

    class MigrationItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        VkMigrationItemView(parent.context)
    ) {
        private val migrationItemView: VkMigrationItemView

        init {
            // The view is constructed directly instead of being inflated into a parent, so it has
            // no layout params until these are set; rows span the list's width and wrap their
            // height.
            itemView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            migrationItemView = itemView as VkMigrationItemView
        }

        fun bind(infoItem: MigrationItem) {
            migrationItemView.setText(infoItem.title)
            migrationItemView.setDrawable(infoItem.iconRes)
        }
    }
}
