package app.onboarding

import app.R

/**
 * The actions of a mini app's action menu; key is the name a page disables it by.
 */
enum class MenuAction(val key: String, val nameRes: Int) {
    SHARE("share", R.string.action_menu_share),
    COPY_LINK("copy_link", R.string.action_menu_copy_link),
    ADD_TO_RECOMMENDATION("recommend", R.string.action_menu_recommend),
    REMOVE_FROM_RECOMMENDATION("recommend", R.string.action_menu_unrecommend)
}
