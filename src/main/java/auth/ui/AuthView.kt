package auth.ui

import app.auth.AuthViewProvider

/**
 * What an auth presenter shows on its screen: progress, errors, dialogs and toasts.
 */
interface AuthView {
    fun createAuthView(): AuthViewProvider

    fun onLoadingChanged(isLoading: Boolean)

    fun showErrorMessage(message: String)

    fun showDialog(
        title: String,
        message: String,
        positiveText: String,
        positiveAction: (() -> Unit)?,
        negativeText: String?,
        negativeAction: (() -> Unit)?,
        cancelable: Boolean,
        cancelAction: (() -> Unit)?,
        dismissAction: (() -> Unit)? = null
    )

    fun showToast(message: String)

    fun setProgressVisible(visible: Boolean)
}
