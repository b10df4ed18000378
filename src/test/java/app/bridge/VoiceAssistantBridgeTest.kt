/*
 * Checks that a voice assistant event starts an activity whose link ends with the event name and
 * the Base64-decoded event data as query parameters, and that event data which cannot be decoded
 * is INVALID_PARAMS.
 */
package app.bridge

import android.util.Base64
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
class VoiceAssistantBridgeTest {
    private val host = WebAppHost()

    @After
    fun close() = host.close()

    @Test
    fun eventOpensTheAssistantsLinkWithItsDecodedData() {
        // NO_WRAP keeps the encoded text free of line breaks, so it sits inside the JSON string as
        // a single token.
        val data = Base64.encodeToString("hello".toByteArray(), Base64.NO_WRAP)
        host.bridge.VKWebAppVoiceAssistantPerformEvent("""{"event_name":"greet","event_data":"$data"}""")

        assertTrue(host.reply("VKWebAppVoiceAssistantPerformEvent").getJSONObject("result").getBoolean("result"))
        val link = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data.toString()
        assertTrue(link.endsWith("?event_name=greet&event_data=hello"))
    }

    @Test
    fun eventDataThatIsNotBase64IsInvalidParams() {
        // A single character cannot be valid Base64, because encoded text comes in groups of four
        // characters for every three bytes.
        host.bridge.VKWebAppVoiceAssistantPerformEvent("""{"event_name":"greet","event_data":"a"}""")

        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, host.reply("VKWebAppVoiceAssistantPerformEvent").getJSONObject("error").getInt("error_code"))
    }
}
