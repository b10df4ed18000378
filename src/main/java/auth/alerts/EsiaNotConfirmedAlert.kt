/*
 * Warns in a bottom sheet that the external profile is not confirmed. A text button opens a help
 * page with a generic view intent, and the primary button routes to phone entry. When
 * finishActivity is true, any dismissal of the sheet also finishes the host activity. When it is
 * false, the activity stays after the sheet closes.
 */
package auth.alerts

import res.AttrRes
import res.DrawableRes
import res.StringRes
import android.app.Activity
import android.content.Intent
import app.extensions.getTintedDrawableFromAttr
import app.extensions.startActivitySafely
import app.extensions.toUri
import app.sheet.BottomSheetFragment
import app.theme.requireThemedActivity
import auth.ui.ScreenParams
import com.vk.auth.main.AuthRouter
import analytics.Screen

class EsiaNotConfirmedAlert(private val router: AuthRouter) {

    fun show(activity: Activity, finishActivity: Boolean) {
        val icon = activity.getTintedDrawableFromAttr(DrawableRes.ICON_WARNING, AttrRes.ATTR_ICON_TINT)
        val closeIcon = activity.getTintedDrawableFromAttr(DrawableRes.ICON_CLOSE, AttrRes.ATTR_CLOSE_TINT)
        val screenParams = ScreenParams(Screen.EXTERNAL_INVALID_PROFILE, false)
        // Captured by the header lambda before it is assigned, and set from show's return value.
        // The safe call makes a header click before that a no-op.
        var sheet: BottomSheetFragment? = null
        val builder = BottomSheetFragment.SheetDialogBuilder(activity, screenParams)
            .requireThemedActivity()
            .setIcon(icon)
            .let { BottomSheetFragment.SheetDialogHelper.withHeader(it, closeIcon) }
            .setOnHeaderClick {
                sheet?.dismissSheet()
            }
            .setTitleRes(StringRes.TITLE_ESIA)
            .withFooter()
            .setOnDismissListener {
                // Tied to dismissal rather than to a single button, so whatever dismisses the
                // sheet ends the activity when the flag is set.
                if (finishActivity) {
                    activity.finish()
                }
            }
            .let { BottomSheetFragment.SheetDialogHelper.withMessage(it, activity.getString(StringRes.MESSAGE_ESIA)) }
            .addTextButton(StringRes.BUTTON_HELP) {
                // Launched through the app's startActivitySafely helper instead of a plain
                // startActivity call.
                activity.startActivitySafely(Intent(Intent.ACTION_VIEW, "https://www.gosuslugi.ru/help/faq/login/2".toUri()))
            }
            .addPrimaryButton(StringRes.BUTTON_CLOSE) {
                router.openEnterPhone()
            }
        sheet = builder.show("EsiaAccountNotConfirmed")
    }

    companion object {
    }
}
