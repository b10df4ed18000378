/*
 * Checks how ErrorMessageMapper turns exceptions into display text and flags. An API error gives
 * its message, a period, then a formatted code line, unless skip is set. Network, captcha, blank
 * and other errors each take their text from string resources. code() formats auth_error_code the
 * same way, so expected strings follow whatever the resources say.
 */
package app.vk.auth

import android.content.Context
import api.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import res.R
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ErrorMessageMapperTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun apiError(code: Int, message: String, description: String? = null) =
        ApiException("auth.test", code, 0, message, description, null)

    private fun code(code: Int) = context.getString(R.string.auth_error_code, code.toString())

    @Test
    fun apiErrorsGiveTheirTextWithTheCodeUnlessSkipped() {
        val error = ErrorMessageMapper.toErrorMessage(context, apiError(5, "Wrong password"))
        // "Wrong password" gains a period, then a space and the code line: "Wrong password. " +
        // code(5).
        assertEquals("Wrong password. " + code(5), error.text)
        assertFalse(error.isUnknown)

        // skip = true drops the code line but keeps the added period.
        assertEquals("Wrong password.", ErrorMessageMapper.toErrorMessage(context, apiError(5, "Wrong password"), skip = true).text)
        // When a description is given it replaces the message. "Try later." already ends in a
        // period, and no second one is added.
        assertEquals("Try later. " + code(9), ErrorMessageMapper.toErrorMessage(context, apiError(9, "Flood", "Try later.")).text)
    }

    @Test
    fun networkCaptchaBlankAndOtherErrorsHaveTheirOwnTexts() {
        val network = context.getString(R.string.auth_load_network_error)
        assertEquals(network, ErrorMessageMapper.toErrorMessage(context, IOException()).text)
        // Code -1 with an empty message maps to the same network text as an IOException.
        assertEquals(network, ErrorMessageMapper.toErrorMessage(context, apiError(-1, "")).text)

        val captcha = ErrorMessageMapper.toErrorMessage(context, apiError(14, "Captcha needed"))
        assertTrue(captcha.shouldSkip)
        // Captcha errors are flagged to be skipped, and their text begins with the captcha string.
        assertTrue(captcha.text.startsWith(context.getString(R.string.vk_captcha_code)))

        val blank = ErrorMessageMapper.toErrorMessage(context, apiError(1, " "))
        assertTrue(blank.isUnknown)
        // A message of only whitespace counts as blank and is flagged unknown. The trailing period
        // is trimmed for the prefix check because more text may follow it.
        assertTrue(blank.text.startsWith(context.getString(R.string.auth_unknown_api_error).trimEnd('.')))

        val other = ErrorMessageMapper.toErrorMessage(context, IllegalStateException("boom"))
        // Any other exception is described by its simple class name with the message in
        // parentheses, formatted into auth_unknown_error.
        assertEquals(context.getString(R.string.auth_unknown_error, "IllegalStateException (boom)"), other.text)
        assertTrue(other.isUnknown)
    }
}
