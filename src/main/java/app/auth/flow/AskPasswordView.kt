package app.auth.flow

import app.auth.AuthViewProvider

/**
 * What the ask-password presenter shows: the user it asks for, and its errors.
 */
interface AskPasswordView {
    fun createAuthPresenter(): AuthViewProvider

    fun hideSecondaryViews()

    fun showUserInfo(name: String?, phone: String?, photoUrl: String?, showProgress: Boolean)
}
