package tags

import ru.ixtalin.app.R

/**
 * Keys of the view tags that the auth screens set.
 */
object TagKeys {
    val VIEW_FLAG: Int = R.id.view_flag
}
