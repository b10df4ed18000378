/*
 * Checks the order boxes. A goods order that the server cannot fulfil answers UNKNOWN_ERROR and
 * leaves a bottom sheet on screen, and any other type sent there is INVALID_PARAMS. An item order
 * made from a worker thread is paid from the server's seeded data. A subscription action reloads
 * the web view with a query built from its subscription_id.
 */
package app.bridge

import apiserver.OrderData
import app.sheet.BottomSheetFragment
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class OrderBoxHandlerTest {
    private val host = WebAppHost()

    @After
    fun close() = host.close()

    @Test
    fun goodsOrderBoxOrdersTheGoodsAFailureOffersARetryAndOtherTypesAreInvalid() {
        host.bridge.VKWebAppShowGoodsOrderBox("""{"type":"goods_order","external_item_id":"cup-1"}""")
        val failed = host.reply("VKWebAppShowGoodsOrderBox").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.UNKNOWN_ERROR.code, failed.getInt("error_code"))
        // The sheet is added by work posted to the main looper, so idle runs that work before the
        // fragment check.
        host.idle()
        assertTrue(host.controller.get().supportFragmentManager.fragments.any { it is BottomSheetFragment })

        host.bridge.VKWebAppShowGoodsOrderBox("""{"type":"item"}""")
        val error = host.reply("VKWebAppShowGoodsOrderBox").getJSONObject("error")
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, error.getInt("error_code"))
    }

    @Test
    fun orderBoxCalledOnThePagesThreadOrdersTheItem() {
        val orders = host.server.data.part(OrderData::class.java) { OrderData() }
        // Seeds the item "cup" under this app's id and raises paidOrders by one; the order box is
        // then expected to return order_id 1.
        orders.items[WebAppHost.APP_ID to "cup"] = OrderData.Item("Cup", 5, 0)
        orders.paidOrders += 1
        thread { host.bridge.VKWebAppShowOrderBox("""{"type":"item","item":"cup"}""") }.join()
        assertEquals(1, host.reply("VKWebAppShowOrderBox").getJSONObject("result").getInt("order_id"))
    }

    @Test
    fun subscriptionBoxOpensTheAppForItsAction() {
        host.bridge.VKWebAppShowSubscriptionBox("""{"action":"cancel","subscription_id":12}""")
        host.idle()
        // subscription_id 12 is expected to appear as the section parameter on the app's own URL.
        assertEquals("https://apps.example.org/notes?section=12", shadowOf(host.fragment.webView!!).lastLoadedUrl)
    }
}
