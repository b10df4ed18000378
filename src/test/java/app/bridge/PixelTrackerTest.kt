/*
 * Checks retargeting pixels and conversion hits against PixelService.hits, the requests the
 * service recorded. Fields are expected as typed values: target_group_id as a Long,
 * conversion_value as a Float, and app_id as the host's APP_ID. A pixel code containing spaces
 * fails with UNKNOWN_ERROR, while a missing code is INVALID_PARAMS.
 */
package app.bridge

import app.browser.bridge.AuthBridgeBase
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pixel.PixelService

@RunWith(RobolectricTestRunner::class)
class PixelTrackerTest {
    private val host = WebAppHost()
    private val bridge get() = host.bridge as AuthBridgeBase

    @After
    fun close() {
        host.close()
        // hits outlives the test, so it is cleared under a lock on itself to keep later tests from
        // seeing these requests.
        synchronized(PixelService.hits) { PixelService.hits.clear() }
    }

    @Test
    fun pixelsHitTheEndpointWithTheAppAndTheirEvent() {
        bridge.VKWebAppRetargetingPixel("""{"pixel_code":"VK-RTRG-1","event":"purchase","target_group_id":5}""")
        host.reply("VKWebAppRetargetingPixel").getJSONObject("result")
        bridge.VKWebAppConversionHit("""{"pixel_code":"VK-RTRG-1","conversion_event":"lead","conversion_value":2.5}""")
        host.reply("VKWebAppConversionHit").getJSONObject("result")

        // Destructuring takes the first two hits in call order, so the retargeting call has to run
        // before the conversion hit.
        val (retargeting, conversion) = PixelService.hits
        assertEquals("purchase", retargeting.fields["event"])
        assertEquals(5L, retargeting.fields["target_group_id"])
        assertEquals(WebAppHost.APP_ID, conversion.fields["app_id"])
        assertEquals(2.5f, conversion.fields["conversion_value"])
    }

    @Test
    fun badPixelCodeIsUnknownErrorAndMissingOneInvalid() {
        bridge.VKWebAppConversionHit("""{"pixel_code":"no spaces allowed"}""")
        assertEquals(ErrorCodes.ErrorCode.UNKNOWN_ERROR.code, host.reply("VKWebAppConversionHit").getJSONObject("error").getInt("error_code"))
        bridge.VKWebAppConversionHit("{}")
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, host.reply("VKWebAppConversionHit").getJSONObject("error").getInt("error_code"))
    }
}
