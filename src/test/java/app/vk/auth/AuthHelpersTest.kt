/*
 * Covers helpers used across the auth flow: predicates on exceptions, KeyboardInsetsTracker and an
 * observer, the default avatar style taken from a theme, and parcel round trips. It also covers
 * code-state chains built by StatsReporter and focusing a field with the soft keyboard.
 * KeyboardInsetsTracker is reached as one shared object, so tearDown resets it with empty insets
 * after each test.
 */
package app.vk.auth

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.os.Parcel
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import api.ApiException
import auth.verification.CodeState
import signin.AuthAnswer
import signin.AuthMethod
import validation.ValidationInfo
import validation.ValidationInfo.ValidationType
import country.CountryInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ixtalin.app.R
import org.robolectric.shadows.ShadowLooper
import utils.DensityUtils
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class AuthHelpersTest {
    /**
     * Builds an ApiException from a code and an optional subcode. The method name, message and
     * remaining fields stay fixed.
     */
    private fun apiError(code: Int, subcode: Int = 0) = ApiException("auth.test", code, subcode, "msg", null, null)

    @After
    fun tearDown() {
        // An empty Rect sets the insets back to zero, so keyboard state from one test does not
        // leak into the next.
        KeyboardInsetsTracker.onInsetsChanged(Rect())
    }

    @Test
    fun retryableAndValidationPredicatesHoldOnlyForTheirCodes() {
        // Retryability is decided by error code: these codes pass, a nearby code does not, and a
        // plain IOException never does.
        assertTrue(apiError(103).isRetryableException())
        assertTrue(apiError(1112).isRetryableException())
        assertTrue(apiError(9).isRetryableException())
        assertFalse(apiError(104).isRetryableException())
        assertFalse(IOException().isRetryableException())
        // A validation error needs both code 5 and subcode 1192. Changing either one fails the
        // check.
        assertTrue(apiError(5, 1192).isValidationApiError())
        assertFalse(apiError(5, 1117).isValidationApiError())
        assertFalse(apiError(6, 1192).isValidationApiError())
    }

    @Test
    fun keyboardShowsAboveTheThresholdAndRunsTheActionOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = View(activity).also { activity.setContentView(it) }
        var runs = 0
        val observer = KeyboardShowAction(view) { runs++ }
        KeyboardInsetsTracker.addObserver(observer)
        // The threshold is 100 dp converted to pixels for the test density.
        val threshold = DensityUtils.dpToPx(100)

        // An inset exactly at the threshold is not enough: visibility requires a height above it.
        KeyboardInsetsTracker.onInsetsChanged(Rect(0, 0, 0, threshold))
        assertFalse(KeyboardInsetsTracker.isKeyboardVisible())
        KeyboardInsetsTracker.onInsetsChanged(Rect(0, 0, 0, threshold + 10))
        // Two readings above the threshold in a row. The reported height follows the latest one,
        // yet the action may run only once.
        KeyboardInsetsTracker.onInsetsChanged(Rect(0, 0, 0, threshold + 20))
        assertTrue(KeyboardInsetsTracker.isKeyboardVisible())
        assertEquals(threshold + 20, KeyboardInsetsTracker.getKeyboardHeight())
        // Idling lets any posted action run before the observer is removed, so the count reflects
        // all pending work.
        ShadowLooper.idleMainLooper()
        KeyboardInsetsTracker.removeObserver(observer)

        assertEquals(1, runs)
    }

    @Test
    fun defaultAvatarStyleTakesItsBorderAndPlaceholderFromTheTheme() {
        // AppTheme supplies the attributes the factory reads for the border and placeholder.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

        val style = ThemeStyleFactory.buildDefaultStyle(context)

        assertTrue(style.isNeedRoundBorder)
        assertEquals(R.drawable.default_avatar, style.drawableRes)
        assertEquals(0x1F000000, style.strokeColor)
        assertEquals(0xFFEBEDF0.toInt(), (style.placeHolder as ColorDrawable).color)
    }

    @Test
    fun phoneKeepsItsNumberThroughAParcel() {
        val phone = VkAuthPhone(CountryInfo("7", "RU", "Russia"), "9001234567")
        val parcel = Parcel.obtain()
        phone.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val read = VkAuthPhone.CREATOR.createFromParcel(parcel)

        assertEquals(phone, read)
        // The full number is "+", then the country code, then the national number: "+" + "7" +
        // "9001234567".
        assertEquals("+79001234567", VkAuthPhone.formatFullNumber(read.country, read.phoneWithoutCode))
    }

    @Test
    fun codeStatesChainThePrimaryChannelTheIdleWaitAndTheSecondary() {
        // A primary SMS type with a CALL_RESET secondary gives SMS, then an idle wait, then a
        // call. getOrCreateNext walks the chain one step at a time.
        val track = StatsReporter.buildValidationTrack(ValidationInfo(ValidationType.VALIDATION_TYPE_SMS, ValidationType.VALIDATION_TYPE_CALL_RESET, 0, 4, null))
        assertTrue(track is CodeState.SmsCodeState)
        assertTrue(track.getOrCreateNext() is CodeState.IdleCodeState)
        assertTrue(track.getOrCreateNext().getOrCreateNext() is CodeState.CallCodeState)

        val fallback = CodeState.SmsCodeState(0)
        // An email answer starts with an email state. Two steps later the chain must reach the
        // very fallback instance passed in, which is checked by identity.
        val answer = StatsReporter.buildStatsTrack(AuthAnswer(AuthMethod.EMAIL, null, 0, 6, "a@b.c"), fallback)
        assertTrue(answer is CodeState.EmailCodeState)
        assertTrue(answer.getOrCreateNext().getOrCreateNext() === fallback)
    }

    @Test
    fun anSmsSentStateKeepsItsTimesThroughAParcel() {
        val parcel = Parcel.obtain()
        // Writes start 5 and duration 60,000. Reading through the base CodeState.CREATOR must give
        // back the subclass with both values as Long.
        CodeState.SmsSentCodeState(5, 60_000).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)

        val read = CodeState.CREATOR.createFromParcel(parcel) as CodeState.SmsSentCodeState

        assertEquals(5L, read.startTime)
        assertEquals(60_000L, read.duration)
    }

    @Test
    fun focusingAFieldSafelyShowsTheKeyboard() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val field = EditText(activity).also { activity.setContentView(it) }

        ViewUtils.requestFocusSafely(field)
        // The window must gain focus before the keyboard request can go through. Idling then runs
        // the posted show.
        field.viewRootImpl.windowFocusChanged(true)
        ShadowLooper.idleMainLooper()

        assertTrue(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }
}
