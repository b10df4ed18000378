/*
 * Starts the captcha activity with sid-14 and checks what it returns. Sending returns the typed
 * answer with the same sid; closing returns a cancel result.
 */
package com.vk.auth.captcha

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class SakCaptchaActivityTest {

    /**
     * The activity is built from createIntent, so the sid arrives the way callers pass it.
     */
    private fun start() = Robolectric.buildActivity(
        SakCaptchaActivity::class.java,
        SakCaptchaActivity.createIntent(RuntimeEnvironment.getApplication(), "sid-14", null)
    ).setup().get()

    @Test
    fun theTypedAnswerIsReturnedWithItsSid() {
        val activity = start()
        activity.findViewById<EditText>(R.id.captcha_input).setText("x7k2")
        activity.findViewById<Button>(R.id.captcha_send).performClick()

        val shadow = shadowOf(activity)
        // The activity finishes right after the click, with the answer and sid in its result
        // intent.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals("x7k2", shadow.resultIntent.getStringExtra(SakCaptchaActivity.KEY_ANSWER))
        assertEquals("sid-14", shadow.resultIntent.getStringExtra(SakCaptchaActivity.KEY_SID))
    }

    @Test
    fun closingReturnsCancel() {
        val activity = start()
        activity.findViewById<Button>(R.id.captcha_cancel).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
