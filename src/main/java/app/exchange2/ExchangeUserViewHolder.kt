/*
 * Binds one ExchangeUser into a list row, showing the display name as the title, an optional
 * subtitle and a round-bordered avatar. The row layout is inflated from the parent when the holder
 * is constructed, and the delete button is hidden on every bind.
 */
package app.exchange2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.extensions.setGone
import app.extensions.setVisibleOrGone
import com.vk.core.ui.themes.VKPlaceholderView
import images.AvatarLoader
import images.ImageViewAvatarLoader
import users.ExchangeUser

internal class ExchangeUserViewHolder(val parent: ViewGroup, val callback: ExchangeUserAdapter.Callback) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.vk_exchange_user_item, parent, false)
    ) {
    val avatar: VKPlaceholderView = itemView.findViewById(R.id.vk_exchange_user_avatar)
    val title: TextView = itemView.findViewById(R.id.vk_exchange_user_title)
    val subtitle: TextView = itemView.findViewById(R.id.vk_exchange_user_subtitle)
    val deleteButton: ImageView = itemView.findViewById(R.id.vk_exchange_user_delete)
    /**
     * The ImageView is created and added to the placeholder once per holder, so rebinding reuses
     * it instead of stacking new views.
     */
    private val avatarLoader = ImageViewAvatarLoader(ImageView(itemView.context).also { avatar.addView(it) })

    fun bind(user: ExchangeUser) {
        title.text = user.displayName
        val hasName = user.hasName
        val hasSurname = user.hasSurname

        // The subtitle is hidden when the user has neither a name nor a surname.
        subtitle.setVisibleOrGone(hasName || hasSurname)

        // The name takes priority, so the surname is shown only when no name is present.
        subtitle.text = if (hasName) user.name else user.surname
        avatarLoader.load(user.avatarUrl, AvatarLoader.PreviewOptions(isNeedRoundBorder = true))
        // Accounts are not removed from this screen.
        deleteButton.setGone()
    }
}
