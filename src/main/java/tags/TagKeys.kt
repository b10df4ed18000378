package tags

import ru.ixtalin.app.R

/**
 * Keys of the view tags that the auth screens and the list helpers set.
 */
object TagKeys {
    val VIEW_FLAG: Int = R.id.view_flag
    val ITEM_DECORATION: Int = R.id.item_decoration
}
