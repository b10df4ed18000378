/*
 * Builds and shows a themed bottom sheet that offers to continue with another phone number. The
 * primary button reports an event through the injected listener and then opens phone entry, the
 * secondary button opens the login screen, and the header closes the sheet. The provider-specific
 * factories in this package vary only the tag, the title and the listener, and all of them keep
 * the default text.
 */
package auth.alerts

import res.AttrRes
import res.DrawableRes
import res.StringRes
import android.app.Activity
import app.auth.core.LoginScreen
import app.extensions.getTintedDrawableFromAttr
import app.sheet.BottomSheetFragment
import app.theme.requireThemedActivity
import auth.ui.ScreenParams
import com.vk.auth.main.AuthRouter
import analytics.Screen

class AuthAlert(
    val router: AuthRouter,
    val tag: String,
    val titleRes: Int,
    val textRes: Int = StringRes.TEXT_DEFAULT,
    val statEvents: StatListener,
) {

    fun show(activity: Activity) {
        val icon = activity.getTintedDrawableFromAttr(DrawableRes.ICON_ALERT, AttrRes.ATTR_ICON_TINT)
        val closeIcon = activity.getTintedDrawableFromAttr(DrawableRes.ICON_CLOSE, AttrRes.ATTR_CLOSE_TINT)
        val screenParams = ScreenParams(Screen.ALERT_AUTH_PHONE, false)
        // Declared before the builder so the header lambda can capture it, and assigned only from
        // show's return value. A header click before that assignment does nothing because of the
        // safe call.
        var sheet: BottomSheetFragment? = null
        val builder = BottomSheetFragment.SheetDialogBuilder(activity, screenParams)
            .requireThemedActivity()
            .setIcon(icon)
            .let { BottomSheetFragment.SheetDialogHelper.withHeader(it, closeIcon) }
            .setOnHeaderClick {
                sheet?.dismissSheet()
            }
            .setTitleRes(titleRes)
            .withFooter()
            .let { BottomSheetFragment.SheetDialogHelper.withTextRes(it, textRes) }
            .addPrimaryButton(StringRes.BUTTON_PRIMARY) {
                // Tracking runs before navigation, so the event is recorded on every press of the
                // primary button.
                statEvents.track()
                router.openEnterPhone()
            }
            .addSecondaryButton(StringRes.BUTTON_SECONDARY) {
                router.openLoginScreen(LoginScreen.Arguments(true, ""))
            }
        sheet = builder.show(tag)
    }

    interface StatListener {
        fun track()
    }
}
