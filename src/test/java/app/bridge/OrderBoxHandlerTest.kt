package app.bridge

import android.app.AlertDialog
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class OrderBoxHandlerTest {
    private val host = WebAppHost()

    @After
    fun close() = host.close()

    @Test
    fun goodsOrderBoxShowsTheAppsOrderAndOtherTypesAreInvalid() {
        host.bridge.VKWebAppShowGoodsOrderBox("""{"type":"goods_order","external_item_id":"cup-1"}""")
        host.idle()
        val dialog = shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog)
        assertEquals("Notes", dialog.title.toString())
        assertEquals("cup-1", dialog.message.toString())

        host.bridge.VKWebAppShowGoodsOrderBox("""{"type":"item"}""")
        val error = host.reply("VKWebAppShowGoodsOrderBox").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, error.getInt("error_code"))
    }

    @Test
    fun subscriptionBoxOpensTheAppForItsAction() {
        host.bridge.VKWebAppShowSubscriptionBox("""{"action":"cancel","subscription_id":12}""")
        host.idle()
        assertEquals("https://apps.example.org/notes?section=12", shadowOf(host.fragment.webView!!).lastLoadedUrl)
    }
}
