/*
 * Asks the user to confirm a formatted phone number in a bottom sheet and delegates both answers
 * to a PhoneValidation built from the same sid and phone. Submit requests a code and opens the
 * code screen, and the secondary button goes back to phone entry with the sid. The header and any
 * dismissal share one closing action: it finishes the activity when finishActivity is true and
 * otherwise only dismisses the sheet.
 */
package auth.alerts

import res.AttrRes
import res.DrawableRes
import res.StringRes
import android.app.Activity
import app.extensions.getTintedDrawableFromAttr
import app.sheet.BottomSheetFragment
import app.theme.requireThemedActivity
import app.vk.auth.TextFormatters

class PhoneConfirmation(val phone: String, val sid: String) {

    fun show(activity: Activity, finishActivity: Boolean) {
        // Also supplies the screen params for the sheet, so the sheet and its button handlers use
        // one presenter instance.
        val validation = PhoneValidation(sid, phone, activity)
        val icon = activity.getTintedDrawableFromAttr(DrawableRes.ICON_PHONE, AttrRes.ATTR_PHONE_TINT)
        val closeIcon = activity.getTintedDrawableFromAttr(DrawableRes.ICON_CLOSE, AttrRes.ATTR_CLOSE_TINT)
        var sheet: BottomSheetFragment? = null

        // Used by both the dismiss listener and the header click. It reads sheet when it runs, so
        // it acts on the instance assigned from show, and before that assignment the non-finishing
        // branch does nothing.
        val finish = {
            if (finishActivity)
                activity.finish()
            else
                sheet?.dismissSheet()
        }

        val builder = BottomSheetFragment.SheetDialogBuilder(activity, validation.createAskNumberAlert())
            .requireThemedActivity()
            .setIcon(icon)
            .let { BottomSheetFragment.SheetDialogHelper.withHeader(it, closeIcon) }
            .setOnDismissListener { finish() }
            .setOnHeaderClick { finish() }
            .setSubtitle(activity.getString(StringRes.MESSAGE_PHONE_CONFIRM_FORMAT, TextFormatters.formatPhone(phone)))
            .withFooter()
            .let { BottomSheetFragment.SheetDialogHelper.withMessage(it, activity.getString(StringRes.MESSAGE_PHONE_CONFIRM)) }
            .addPrimaryButton(StringRes.BUTTON_SUBMIT, validation::openPhoneValidationScreen)
            .addSecondaryButton(StringRes.BUTTON_PRIMARY, validation::openEnterPhoneScreen)

        sheet = builder.show("PhoneConfirmation")
    }
}
