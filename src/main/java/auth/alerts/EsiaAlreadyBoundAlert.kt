/*
 * Shows a bottom sheet saying the external account is already bound, and passes the user's answer
 * to an AlreadyBoundPresenter. Confirm submits the stored auth state with retry true, and cancel
 * submits it with retry false. This delegate is attached as the presenter's view before the sheet
 * is built, so whatever the presenter reports after a submission goes to this dialog delegate.
 */
package auth.alerts

import app.auth.state.AuthState
import res.AttrRes
import res.DrawableRes
import res.StringRes
import android.app.Activity
import app.extensions.getTintedDrawableFromAttr
import app.sheet.BottomSheetFragment
import app.theme.requireThemedActivity
import auth.ui.AuthDialogDelegate
import auth.ui.ScreenParams
import analytics.Screen

class EsiaAlreadyBoundAlert(
    private val authState: AuthState,
    activity: Activity,
) : AuthDialogDelegate(activity) {

    /**
     * A new presenter is created for each alert, and show attaches this delegate to it.
     */
    private val presenter = AlreadyBoundPresenter()

    fun show() {
        val icon = activity.getTintedDrawableFromAttr(DrawableRes.ICON_ALERT, AttrRes.ATTR_ICON_TINT)
        val closeIcon = activity.getTintedDrawableFromAttr(DrawableRes.ICON_CLOSE, AttrRes.ATTR_CLOSE_TINT)
        val screenParams = ScreenParams(Screen.ALERT_AUTH_PHONE, false)

        presenter.attachView(this)
        // The header lambda reads this variable when it is clicked, not when it is built. It holds
        // the fragment returned by show, and a click before then is ignored.
        var sheet: BottomSheetFragment? = null

        sheet = BottomSheetFragment.SheetDialogBuilder(activity, screenParams)
            .requireThemedActivity()
            .setIcon(icon)
            .let { BottomSheetFragment.SheetDialogHelper.withHeader(it, closeIcon) }
            .setOnHeaderClick {
                sheet?.dismissSheet()
            }
            .setTitleRes(StringRes.TITLE_ESIA_ALREADY_BOUND)
            .withFooter()
            .let { BottomSheetFragment.SheetDialogHelper.withMessage(it, activity.getString(StringRes.MESSAGE_ESIA_ALREADY_BOUND)) }
            .addPrimaryButton(StringRes.BUTTON_CONFIRM) {
                presenter.submitAuthState(authState, true)
            }
            .addSecondaryButton(StringRes.BUTTON_CANCEL) {
                presenter.submitAuthState(authState, false)
            }
            .show("EsiaAlreadyBoundModal")
    }

    companion object {
    }
}
