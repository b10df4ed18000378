package app.menu

import app.onboarding.MenuAction

/**
 * What the host of a mini app's action-menu sheet sets on it. A null flag leaves the shown value
 * as it was.
 */
interface SheetContract {
    fun setScrollable(scrollable: Boolean)
    fun setFavorite(favorite: Boolean?)
    fun setRecommended(recommended: Boolean?)
    fun dismiss()
    fun setExpanded(expanded: Boolean)
    fun setHasHeader(hasHeader: Boolean)
    fun setItems(items: List<Any>)
    fun setNotificationsEnabled(notificationsEnabled: Boolean?)
}

/**
 * The host's side of the sheet: it carries out the action picked in the menu.
 */
fun interface SheetCallback {
    fun onAction(action: MenuAction)
}
