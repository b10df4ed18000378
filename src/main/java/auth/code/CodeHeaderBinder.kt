/*
 * Fills the header of the code-entry screen for the current CodeState: the title, two subtitles
 * and the input hint. Resources and the title choice are fixed at construction. bindCodeState then
 * writes only the views its branch touches, so views a branch skips keep what an earlier call set.
 * The call and push branches build highlighted text by finding an inserted substring inside a
 * formatted string and colouring that range with the accent attribute.
 */
package auth.code

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.extensions.makeVisible
import app.extensions.setGone
import app.vk.auth.TextFormatters
import auth.R
import auth.verification.CodeState
import auth.verification.PresenterInfo
import app.image.ImageBinder

/**
 * phoneMask feeds the SMS subtitle, and deviceName feeds the push prompt.
 */
internal class CodeHeaderBinder(
    view: View,
    private val phoneMask: String,
    private val deviceName: String,
    presenterInfo: PresenterInfo,
    showCallTitle: Boolean
) {
    private val titleView: TextView = view.findViewById(R.id.title)
    private val firstSubtitleView: TextView = view.findViewById(R.id.first_subtitle)
    private val secondSubtitleView: TextView = view.findViewById(R.id.second_subtitle)
    private val codeEditText: TextView = view.findViewById(R.id.code_edit_text)

    private val context: Context = view.context
    private val resources: Resources = context.resources

    /**
     * Only a Call presenter with showCallTitle true gets the call title. A non-Call presenter, or
     * a Call presenter with the flag false, gets the generic enter-code title.
     */
    private val titleRes: Int =
        when {
            presenterInfo !is PresenterInfo.Call -> R.string.vk_vkid_enter_code_title
            showCallTitle -> R.string.vk_vkid_enter_call_code_title
            else -> R.string.vk_vkid_enter_code_title
        }

    fun bindCodeState(codeState: CodeState) {
        // The CallMasked, FlashCall and SmsSent branches never set the title, so the title from an
        // earlier bind remains.
        when (codeState) {
            is CodeState.SmsCodeState -> {
                titleView.setText(titleRes)
                firstSubtitleView.setText(R.string.vk_vkid_we_sent_smc_to)
                codeEditText.setHint(R.string.vk_vkid_6_digit_code)
                secondSubtitleView.text = TextFormatters.formatPhone(phoneMask)
                secondSubtitleView.makeVisible()
            }
            is CodeState.CallMaskedCodeState -> {
                firstSubtitleView.setText(R.string.vk_vkid_last_4_phone_digits)
                secondSubtitleView.makeVisible()
                codeEditText.hint = ""
                // The caller mask has dashes turned into spaces and X turned into bullets; for
                // example "12-XX" becomes "12 ••".
                secondSubtitleView.text = codeState.callerPhoneMask
                    .replace('-', ' ')
                    .replace('X', '•')
            }
            is CodeState.CallCodeState -> {
                // The state's index serves as the digit count. It is both the plural quantity and
                // the format argument in each getQuantityString call.
                val digitsCount = codeState.getIndex()
                titleView.setText(titleRes)
                val digitsTemplate =
                    resources.getQuantityString(R.plurals.vk_auth_number_digits, digitsCount, digitsCount)
                codeEditText.hint = digitsTemplate
                val briefDescription =
                    resources.getQuantityString(R.plurals.vk_vkid_enter_brief_call_alert, digitsCount, digitsCount)
                val desc = resources.getString(R.string.vk_vkid_enter_call_code_alert, briefDescription)
                val spannable = SpannableString(desc).apply {
                    // The brief description is substituted into the alert and then located again
                    // so the span covers exactly that substring.
                    val intBeginIndex = desc.indexOf(briefDescription)
                    setSpan(
                        ForegroundColorSpan(ImageBinder.resolveColor(context, R.attr.vk_accent)),
                        intBeginIndex,
                        intBeginIndex + briefDescription.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                firstSubtitleView.text = spannable
                secondSubtitleView.setGone()
            }
            is CodeState.AppCodeState -> {
                titleView.setText(titleRes)
                codeEditText.setHint(R.string.vk_vkid_one_time_code)
                firstSubtitleView.setText(R.string.vk_vk_id_one_time_code_sent)
                secondSubtitleView.setGone()
            }
            is CodeState.PushCodeState -> {
                titleView.setText(titleRes)
                codeEditText.setHint(R.string.vk_vkid_one_tap_auth_number_field_hint)
                // A blank device name gives the plain alert with no highlight. Otherwise the
                // device name is inserted into the template and coloured with the accent.
                firstSubtitleView.text = if (deviceName.isBlank()) {
                    SpannableString(resources.getString(R.string.vk_vkid_one_tap_auth_number_alert))
                } else {
                    val displayText =
                        resources.getString(R.string.vk_vkid_one_tap_prompt_title_template, deviceName)
                    SpannableString(displayText).apply {
                        val intBeginIndex = displayText.indexOf(deviceName)
                        setSpan(
                            ForegroundColorSpan(ImageBinder.resolveColor(context, R.attr.vk_accent)),
                            intBeginIndex,
                            deviceName.length + intBeginIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                secondSubtitleView.setGone()
            }
            is CodeState.FlashCallCodeState -> {
                firstSubtitleView.setText(R.string.vk_auth_need_set_smc_on_your_old_device)
                codeEditText.hint = ""
                secondSubtitleView.setGone()
            }
            is CodeState.EmailCodeState -> {
                titleView.setText(titleRes)
                codeEditText.setHint(R.string.vk_auth_email_auth_code_hint)
                firstSubtitleView.setText(R.string.vk_auth_email_auth_we_sent_code_to)
                // A null or blank extra hides the second subtitle, so no empty address line is
                // shown.
                if (codeState.extra.isNullOrBlank()) {
                    secondSubtitleView.setGone()
                } else {
                    secondSubtitleView.text = TextFormatters.formatEmail(codeState.extra)
                    secondSubtitleView.makeVisible()
                }
            }
            is CodeState.SmsSentCodeState -> {
                firstSubtitleView.setText(R.string.vk_auth_smc_sent_to_your_phone)
                codeEditText.setHint(R.string.vk_vkid_6_digit_code)
                // The second subtitle is made visible without setting its text, so it shows
                // whatever text it last held.
                secondSubtitleView.makeVisible()
            }
            else -> {
                // Other code states leave the header unchanged
            }
        }
    }
}
