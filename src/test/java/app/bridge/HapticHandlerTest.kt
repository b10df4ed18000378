/*
 * Checks the haptic bridge calls against Robolectric's vibrator. A known impact style vibrates, an
 * unknown notification type is INVALID_PARAMS, and a device without a vibrator gets
 * UNSUPPORTED_PLATFORM.
 */
package app.bridge

import android.content.Context
import android.os.Vibrator
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HapticHandlerTest {
    private val host = WebAppHost()
    private val vibrator = RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * The haptic methods are called on AuthBridgeBase, so the bridge is cast to it; the getter
     * re-reads host.bridge on each use.
     */
    private val bridge get() = host.bridge as app.browser.bridge.AuthBridgeBase

    @After
    fun close() = host.close()

    @Test
    fun impactVibratesAndUnknownStyleIsInvalid() {
        bridge.VKWebAppTapticImpactOccurred("""{"style":"heavy"}""")
        assertTrue(host.reply("VKWebAppTapticImpactOccurred").getJSONObject("result").getBoolean("result"))
        assertTrue(shadowOf(vibrator).isVibrating)

        // "heavy" is accepted as an impact style but is expected to be rejected as a notification
        // type.
        bridge.VKWebAppTapticNotificationOccurred("""{"type":"heavy"}""")
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, host.reply("VKWebAppTapticNotificationOccurred").getJSONObject("error").getInt("error_code"))
    }

    @Test
    fun withoutAVibratorHapticsAreUnsupported() {
        // This must be set before the call, so that the handler sees a device with no vibrator.
        shadowOf(vibrator).setHasVibrator(false)
        bridge.VKWebAppTapticSelectionChanged("{}")
        assertEquals(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM.code, host.reply("VKWebAppTapticSelectionChanged").getJSONObject("error").getInt("error_code"))
    }
}
