/*
 * Checks the bridge calls that set the screen title and drive the camera torch. Location text
 * becomes the activity title, whitespace-only text clears it, and a missing key is MISSING_PARAMS.
 * The torch tests configure Robolectric's camera service. With no camera reporting a flash, the
 * calls report it unavailable or unsupported. With such a camera present, the calls still need the
 * CAMERA permission before camera "0" turns its torch on.
 */
package app.bridge

import android.Manifest
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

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
        // The reply is read only to wait for it and mark it as seen, so the next reply call waits
        // for a new message.
        host.reply("VKWebAppSetLocation")
        assertEquals(null, host.controller.get().title)

        host.bridge.VKWebAppSetLocation("{}")
        assertEquals(ErrorCodes.ErrorCode.MISSING_PARAMS.code, host.reply("VKWebAppSetLocation").getJSONObject("error").getInt("error_code"))
    }

    @Test
    fun flashlightWithoutATorchIsUnavailable() {
        // This test adds no camera, so the flash is expected to be reported as unavailable and
        // setting a level as unsupported.
        host.bridge.VKWebAppFlashGetInfo("{}")
        assertFalse(host.reply("VKWebAppFlashGetInfo").getJSONObject("result").getBoolean("is_available"))

        host.bridge.VKWebAppFlashSetLevel("""{"level":1}""")
        val error = host.reply("VKWebAppFlashSetLevel").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM.code, error.getInt("error_code"))
    }

    @Test
    fun flashlightNeedsTheCameraPermission() {
        val app = RuntimeEnvironment.getApplication()
        val cameras = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val torch = ShadowCameraCharacteristics.newCameraCharacteristics()
        // Marks the camera as having a flash; without this it would count as having no torch, as
        // in the test above.
        shadowOf(torch).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(cameras).addCamera("0", torch)

        host.bridge.VKWebAppFlashSetLevel("""{"level":1}""")
        assertEquals(ErrorCodes.ErrorCode.NO_PERMISSIONS.code, host.reply("VKWebAppFlashSetLevel").getJSONObject("error").getInt("error_code"))

        // Only after this grant does the same call succeed, and the shadow then reports torch mode
        // on for camera "0".
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        host.bridge.VKWebAppFlashSetLevel("""{"level":1}""")
        assertTrue(host.reply("VKWebAppFlashSetLevel").getJSONObject("result").getBoolean("result"))
        assertTrue(shadowOf(cameras).getTorchMode("0"))
    }
}
