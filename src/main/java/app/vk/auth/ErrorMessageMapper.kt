/*
 * Turns any Throwable into a VkError with text for the user and three flags, and isToast is false
 * on every path. Network failures get a fixed message. An ApiException gets its alternative text,
 * a resource text for code 14, its own message or a generic text, then a dot and, unless skip is
 * set, the formatted error code. Anything else gets a generic message that embeds the exception
 * class and message.
 */
package app.vk.auth

import android.content.Context
import api.ApiException
import java.io.IOException
import res.R

object ErrorMessageMapper {
    data class VkError(
        val text: String,
        val isToast: Boolean,
        val isUnknown: Boolean,
        val shouldSkip: Boolean
    )

    fun toErrorMessage(context: Context, error: Throwable, skip: Boolean = false): VkError {
        return if (isNetworkError(error)) {
            VkError(
                text = context.getString(R.string.auth_load_network_error),
                isToast = false,
                isUnknown = false,
                shouldSkip = false
            )
        } else if (error is ApiException) {
            var text = error.errorMessage
            // isUnknown stays true only when the exception has no alternative text, its code is
            // not 14, and its message is null or blank.
            var isUnknown = true
            var shouldSkip = false
            if (error.hasAlternativeText()) {
                text = error.getAlternativeText()
                isUnknown = false
            } else if (error.errorCode == 14) {
                text = context.getString(R.string.vk_captcha_code)
                shouldSkip = true
                isUnknown = false
            } else if (text.isNullOrBlank()) {
                text = context.getString(R.string.auth_unknown_api_error)
            } else {
                isUnknown = false
            }
            // For example, the message "Bad request" with skip false becomes "Bad request."
            // followed by a space and this code text.
            val formatted = context.getString(R.string.auth_error_code, error.errorCode.toString())
            text = withTrailingDot(text)
            if (!skip) {
                text += " $formatted"
            }
            VkError(text, isToast = false, isUnknown = isUnknown, shouldSkip = shouldSkip)
        } else {
            val clsName = error.javaClass.getSimpleName()
            val msg = "$clsName (${error.message})"
            VkError(
                text = context.getString(R.string.auth_unknown_error, msg),
                isToast = false,
                isUnknown = true,
                shouldSkip = false
            )
        }
    }

    /**
     * An ApiException with errorCode -1 is handled exactly like an IOException.
     */
    fun isNetworkError(e: Throwable?): Boolean =
        e is IOException || (e is ApiException && e.errorCode == -1)

    private fun withTrailingDot(text: String): String {
        // Adds a dot only when the text has no dot anywhere, so "a.b failed" is returned
        // unchanged.
        return if (!text.contains('.')) {
            "$text."
        } else {
            text
        }
    }
}
