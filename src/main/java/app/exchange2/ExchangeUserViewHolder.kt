package app.exchange2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setVisibleOrGone
import app.users.ExchangeUser
import app.util.Checks
import com.vk.core.ui.themes.VKPlaceholderView

/**
 * The item view takes its layout params from parent but is not attached; RecyclerView attaches it
 * itself.
 */
class ExchangeUserViewHolder(val parent: ViewGroup, val callback: ExchangeUserAdapter.Callback) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.vk_exchange_user_item, parent, false)
    ) {
    val avatar: VKPlaceholderView = itemView.findViewById(R.id.vk_exchange_user_avatar)
    val title: TextView = itemView.findViewById(R.id.vk_exchange_user_title)
    val subtitle: TextView = itemView.findViewById(R.id.vk_exchange_user_subtitle)
    val deleteButton: ImageView = itemView.findViewById(R.id.vk_exchange_user_delete)

    fun bind(user: ExchangeUser) {
        title.text = user.displayName
        val hasName = user.hasName
        val hasSurname = user.hasSurname

        // The subtitle is gone only when the user has neither name nor surname.
        setVisibleOrGone(subtitle, hasName || hasSurname)

        // Name wins when both exist; surname shows only without a name.
        subtitle.text = if (hasName) user.name else user.surname
        // Never returns
        Checks.notImplemented()
    }
}
