/*
 * Drives the button area under the code input: the continue button, the retry button, the
 * countdown info text and the login-by-password view, all inside one ConstraintLayout. Each public
 * mutator copies the last rendered ButtonContainerState with one field changed and passes it to
 * renderButtons. renderButtons applies enablement, text, listeners and visibility. It then
 * rewrites the vertical constraints, but only when password visibility or error state differs from
 * the stored state. The stored state is replaced at the end of every render, so it describes what
 * is on screen and is the baseline for the next comparison.
 */
package auth.code

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.extensions.makeVisible
import app.extensions.setGone
import app.extensions.setVisibleOrGone
import auth.R
import auth.verification.CodeState
import com.vk.auth.ui.VkLoadingButton
import utils.DensityUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

/**
 * restoreHint is only checked for emptiness to pick a listener and is never displayed.
 * resendClickListener is a factory called on each render with an isNewCode flag.
 */
internal class CodeButtonsView(
    private val container: ConstraintLayout,
    private val restoreClickListener: View.OnClickListener,
    private val resendClickListener: (isNewCode: Boolean) -> View.OnClickListener,
    loginByPasswordClickListener: View.OnClickListener,
    private val restoreHint: String?
) {

    private val retryButton: TextView = container.findViewById(R.id.retry_button)
    private val infoText: TextView = container.findViewById(R.id.info_text)
    private val continueButton: VkLoadingButton = container.findViewById(R.id.continue_btn)
    private val loginByPasswordView: View = container.findViewById(R.id.login_by_password)

    private val resources = container.resources

    /**
     * Holds the last rendered state. renderButtons compares the incoming state against it before
     * overwriting it as its final step, so it must not be updated any earlier.
     */
    private var buttonState: ButtonContainerState = ButtonContainerState()

    init {
        // Both this argument and the field are defaults, so the constraint block is skipped and
        // the layout's own constraints stay until a flag changes.
        renderButtons(ButtonContainerState())
        loginByPasswordView.setOnClickListener(loginByPasswordClickListener)
    }

    fun resetButtons() {
        // Keeps every other field and only disables continue, re-rendering everything else as it
        // was.
        renderButtons(buttonState.copy(isContinueEnable = false))
    }

    fun renderButtons(buttonState: ButtonContainerState) {
        continueButton.isEnabled = buttonState.isContinueEnable

        val codeState = buttonState.codeState
        // With no code state, the retry text, its listener and the info text keep whatever they
        // held before. Only enablement and visibility are applied.
        if (codeState != null) {
            // retry button
            if (codeState is CodeState.AppCodeState || codeState is CodeState.PushCodeState) {
                retryButton.setText(R.string.vk_vkid_restore_access)

                if (!TextUtils.isEmpty(restoreHint)) {
                    retryButton.setOnClickListener(restoreClickListener)
                } else {
                    retryButton.setOnClickListener(resendClickListener(false))
                }
            } else {
                // True when the previous state equals the next one; its negation is passed to the
                // resend factory as isNewCode.
                val isSameOrNoPreviousState =
                    (codeState.getPreviousState() == codeState.getOrCreateNext())
                // Branch order matters: a previous SmsSentCodeState gives repeat-SMS even when
                // previous and next differ. Otherwise a difference gives restore access, and
                // equality gives get another code.
                val retryButtonText = when {
                    codeState.getPreviousState() is CodeState.SmsSentCodeState -> {
                        R.string.vk_auth_repeat_sms
                    }
                    !isSameOrNoPreviousState -> {
                        R.string.vk_vkid_restore_access
                    }
                    else -> {
                        R.string.vk_auth_get_another_code
                    }
                }
                retryButton.setText(retryButtonText)
                retryButton.setOnClickListener(resendClickListener(!isSameOrNoPreviousState))
            }

            if (codeState is CodeState.TimedCodeState) {
                val startTS = codeState.startTime
                val endTs: Long = startTS + codeState.duration
                // Remaining time is clamped at zero. For example, startTime 10000 and duration
                // 60000 with now at 25000 give endTs 70000 and 45000 ms left, formatted as
                // "00:45". Once now passes endTs the text shows "00:00".
                val elapsedMillis = max(0L, endTs - System.currentTimeMillis())
                // The remaining time is a duration, so it is formatted without a zone offset
                val dateFormat = SimpleDateFormat("mm:ss", Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                val formattedTime = dateFormat.format(Date(elapsedMillis))

                // Only timed states rewrite infoText, so other states leave the last countdown
                // text in place. Timed states that are neither SMS nor email fall back to the
                // SMS-repeat template with the confirm-via-SMS label.
                val timeText = when (codeState) {
                    is CodeState.SmsCodeState -> {
                        resources.getString(
                            R.string.vk_auth_new_code_via_sms_with_timer_descr,
                            formattedTime
                        )
                    }
                    is CodeState.EmailCodeState -> {
                        resources.getString(
                            R.string.vk_auth_new_code_via_email_with_timer_descr,
                            formattedTime
                        )
                    }
                    else -> {
                        resources.getString(
                            R.string.vk_auth_sms_repeat_template,
                            resources.getString(R.string.vk_auth_confirm_via_sms),
                            formattedTime
                        )
                    }
                }
                infoText.text = timeText
            }
        }

        loginByPasswordView.setVisibleOrGone(buttonState.isLoginByPasswordVisible)
        // The retry button and the info text are mutually exclusive: exactly one of them is shown.
        if (buttonState.isRetryVisible) {
            retryButton.makeVisible()
            infoText.setGone()
        } else {
            retryButton.setGone()
            infoText.makeVisible()
        }
        // Compared against the previous render, so a render with unchanged password and error
        // flags leaves the current constraints untouched.
        if (this.buttonState.isLoginByPasswordVisible != buttonState.isLoginByPasswordVisible ||
            this.buttonState.isInErrorState != buttonState.isInErrorState
        ) {
            val set = ConstraintSet().apply {
                clone(container)
            }

            // Top and bottom anchors are cleared first so that links from the other arrangement
            // cannot remain alongside the new ones.
            listOf(
                R.id.continue_btn,
                R.id.info_text,
                R.id.retry_button,
            ).forEach {
                set.clear(it, ConstraintSet.TOP)
                set.clear(it, ConstraintSet.BOTTOM)
            }

            val topMargin = DensityUtils.dpToPx(12)

            // With the password option shown, continue sits between the about container and the
            // password link. Info and retry hang below the error view when in error, otherwise
            // below the input.
            if (buttonState.isLoginByPasswordVisible) {
                set.connect(
                    R.id.continue_btn,
                    ConstraintSet.TOP,
                    R.id.vkid_about_container,
                    ConstraintSet.BOTTOM,
                    topMargin
                )
                set.connect(
                    R.id.continue_btn,
                    ConstraintSet.BOTTOM,
                    R.id.login_by_password,
                    ConstraintSet.TOP,
                    topMargin
                )
                val chainAfterPasswordView =
                    if (buttonState.isInErrorState) R.id.vkid_error else R.id.vkid_input
                set.connect(
                    R.id.info_text,
                    ConstraintSet.TOP,
                    chainAfterPasswordView,
                    ConstraintSet.BOTTOM,
                    topMargin
                )
                set.connect(
                    R.id.retry_button,
                    ConstraintSet.TOP,
                    chainAfterPasswordView,
                    ConstraintSet.BOTTOM,
                    topMargin
                )
                retryButton.setTextAppearance(
                    retryButton.context,
                    R.style.VkAuth_Theme_Common_Text_Caption
                )
            } else {
                // Without the password option, continue sits between the input and the
                // description. Info and retry are anchored above the password view and use the
                // alert caption style.
                set.connect(
                    R.id.continue_btn,
                    ConstraintSet.TOP,
                    R.id.vkid_input,
                    ConstraintSet.BOTTOM,
                    topMargin
                )
                set.connect(
                    R.id.continue_btn,
                    ConstraintSet.BOTTOM,
                    R.id.vkid_description,
                    ConstraintSet.TOP,
                    topMargin
                )
                set.connect(
                    R.id.info_text,
                    ConstraintSet.BOTTOM,
                    R.id.login_by_password,
                    ConstraintSet.TOP,
                    topMargin
                )
                set.connect(
                    R.id.retry_button,
                    ConstraintSet.BOTTOM,
                    R.id.login_by_password,
                    ConstraintSet.TOP,
                    topMargin
                )
                retryButton.setTextAppearance(
                    retryButton.context,
                    R.style.VkAuth_Theme_Common_Alert_Text_Caption
                )
            }
            set.applyTo(container)
        }

        // Must stay last, because the comparison above reads the old value.
        this.buttonState = buttonState
    }

    fun setErrorState(isError: Boolean) {
        renderButtons(buttonState = buttonState.copy(isInErrorState = isError))
    }

    fun showLoginByPassword() {
        renderButtons(buttonState = buttonState.copy(isLoginByPasswordVisible = true))
    }

    fun enableContinue() {
        renderButtons(buttonState = buttonState.copy(isContinueEnable = true))
    }

    /**
     * Retry is visible only for IdleCodeState; every other state shows the info text instead.
     */
    fun setCodeState(codeState: CodeState) {
        renderButtons(
            buttonState = buttonState.copy(
                codeState = codeState,
                isRetryVisible = codeState is CodeState.IdleCodeState
            )
        )
    }

    data class ButtonContainerState(
        val codeState: CodeState? = null,
        val isRetryVisible: Boolean = false,
        val isContinueEnable: Boolean = false,
        val isLoginByPasswordVisible: Boolean = false,
        val isInErrorState: Boolean = false
    )

    private companion object
}
