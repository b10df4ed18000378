package app.bridge

import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceFeatureHandlerTest {
    private val host = WebAppHost()

    @After
    fun close() = host.close()

    @Test
    fun setLocationTitlesTheScreenAndBlankClearsIt() {
        host.bridge.VKWebAppSetLocation("""{"location":"Moscow"}""")
        assertTrue(host.reply("VKWebAppSetLocation").getJSONObject("result").getBoolean("result"))
        assertEquals("Moscow", host.controller.get().title.toString())

        host.bridge.VKWebAppSetLocation("""{"location":"  "}""")
        host.reply("VKWebAppSetLocation")
        assertEquals(null, host.controller.get().title)

        host.bridge.VKWebAppSetLocation("{}")
        assertEquals(ErrorCodes.ErrorCode.MISSING_PARAMS.code, host.reply("VKWebAppSetLocation").getJSONObject("error").getInt("error_code"))
    }

    @Test
    fun flashlightWithoutATorchIsUnavailable() {
        host.bridge.VKWebAppFlashGetInfo("{}")
        assertFalse(host.reply("VKWebAppFlashGetInfo").getJSONObject("result").getBoolean("is_available"))

        host.bridge.VKWebAppFlashSetLevel("""{"level":1}""")
        val error = host.reply("VKWebAppFlashSetLevel").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM.code, error.getInt("error_code"))
    }
}
