/*
 * Builds the view holders for the rows of the action-menu sheet entirely in code, with no layout
 * inflation. Sizes are given in dp and turned into pixels by DensityUtils. The header's icon size
 * depends on listener.isCompact. The actions row holds a nested horizontal RecyclerView whose
 * adapter gets a new list on every bind. A tap on an action reports both the action and the
 * button's visible rectangle.
 */
package app.onboarding

import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.superapp.browser.internal.ui.menu.action.DefaultWidthSpreaderLayoutManager
import images.AvatarLoader
import images.ImageViewAvatarLoader
import utils.DensityUtils

/** The empty room under the sheet's last section. */
class SpacerHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(View(inflater.context).apply {
        /**
         * The row is full width with a fixed height of 16dp.
         */
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(16))
    })

/** The mini app the menu is for: its icon and title. */
class HeaderHolder(listener: OnboardingListener, inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(LinearLayout(inflater.context).apply { gravity = Gravity.CENTER_VERTICAL }) {
    private val icon = ImageView(inflater.context)
    private val title = TextView(inflater.context)
    private val avatarLoader = ImageViewAvatarLoader(icon)

    init {
        // The icon is square: 32dp when compact, 48dp otherwise.
        val size = DensityUtils.dpToPx(if (listener.isCompact()) 32 else 48)
        (itemView as LinearLayout).addView(icon, LinearLayout.LayoutParams(size, size))
        (itemView as LinearLayout).addView(title)
        // Left padding of 12dp puts a gap between the icon and the title.
        title.setPadding(DensityUtils.dpToPx(12), 0, 0, 0)
    }

    fun bind(item: OnboardingItem.Header) {
        title.text = item.title
        // PreviewOptions gets 12dp converted to pixels, as a float.
        avatarLoader.load(item.iconUrl, AvatarLoader.PreviewOptions(DensityUtils.dpToPx(12).toFloat()))
    }
}

/** The menu's actions in one row, each an equal share of it; a tap goes to actionListener. */
class HorizontalActionsHolder(
    listener: OnboardingListener,
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val actionListener: ActionListener
) : RecyclerView.ViewHolder(RecyclerView(inflater.context)) {
    private val adapter = ActionsAdapter()

    init {
        val recycler = itemView as RecyclerView
        // The layout manager runs horizontally and is not reversed.
        recycler.layoutManager = DefaultWidthSpreaderLayoutManager(inflater.context, RecyclerView.HORIZONTAL, false)
        recycler.adapter = adapter
    }

    fun bind(item: OnboardingItem.HorizontalActions) {
        // The whole action list is replaced, and notifyDataSetChanged rebinds every button, with
        // no diffing.
        adapter.actions = item.actions
        adapter.notifyDataSetChanged()
    }

    private inner class ActionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var actions: List<MenuAction> = emptyList()

        override fun getItemCount() = actions.size

        /**
         * Each button is a TextView with centred text and 12dp of padding above and below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                gravity = Gravity.CENTER
                val padding = DensityUtils.dpToPx(12)
                setPadding(0, padding, 0, padding)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val action = actions[position]
            val button = holder.itemView as TextView
            button.setText(action.nameRes)
            button.setOnClickListener {
                // A new Rect is filled on each tap with the button's visible area in global
                // coordinates, so the listener gets where the tapped button is on screen.
                val rect = Rect()
                it.getGlobalVisibleRect(rect)
                actionListener.onAction(action, rect)
            }
        }
    }
}

/** A further action on its own row. */
class OtherActionsHolder(
    listener: OnboardingListener,
    onboarding: AdapterCallbacks,
    inflater: LayoutInflater,
    parent: ViewGroup
) : RecyclerView.ViewHolder(TextView(inflater.context)) {

    /**
     * Only the action's name is shown, taken from its string resource.
     */
    fun bind(item: OnboardingItem.OtherActions) {
        (itemView as TextView).setText(item.action.nameRes)
    }
}
