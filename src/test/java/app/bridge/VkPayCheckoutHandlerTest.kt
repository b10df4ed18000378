/*
 * Checks the checkout call against the global VkPayCheckout switches. With payments disabled it is
 * UNKNOWN_ERROR, and once they are enabled it succeeds. cancelNext makes the next checkout
 * USER_DENIED, a body without the merchant fields is MISSING_PARAMS, and an unknown currency is
 * INVALID_PARAMS.
 */
package app.bridge

import com.vk.superapp.vkpay.checkout.VkPayCheckout
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VkPayCheckoutHandlerTest {
    private val host = WebAppHost()
    /**
     * One order body is reused by every call; the currency test swaps only "RUB" for "XYZ".
     */
    private val order = """{"merchant_id":1,"merchant_signature":"sig","order_id":"o-1","amount":100,"currency":"RUB"}"""

    @After
    fun close() {
        host.close()
        // paymentsEnabled is global and is reset after each test, so the next test starts with
        // payments off.
        VkPayCheckout.paymentsEnabled = false
    }

    @Test
    fun checkoutIsUnpaidUntilPaymentsWorkAndCancelIsUserDenied() {
        host.bridge.VKWebAppVkpayCheckout(order)
        assertEquals(ErrorCodes.ErrorCode.UNKNOWN_ERROR.code, host.reply("VKWebAppVkpayCheckout").getJSONObject("error").getInt("error_code"))

        VkPayCheckout.paymentsEnabled = true
        host.bridge.VKWebAppVkpayCheckout(order)
        assertTrue(host.reply("VKWebAppVkpayCheckout").getJSONObject("result").getBoolean("result"))

        VkPayCheckout.cancelNext = true
        host.bridge.VKWebAppVkpayCheckout(order)
        assertEquals(ErrorCodes.ErrorCode.USER_DENIED.code, host.reply("VKWebAppVkpayCheckout").getJSONObject("error").getInt("error_code"))

        host.bridge.VKWebAppVkpayCheckout("""{"order_id":"o-2"}""")
        assertEquals(ErrorCodes.ErrorCode.MISSING_PARAMS.code, host.reply("VKWebAppVkpayCheckout").getJSONObject("error").getInt("error_code"))
    }

    @Test
    fun aCurrencyCheckoutDoesNotKnowIsInvalidParams() {
        host.bridge.VKWebAppVkpayCheckout(order.replace("RUB", "XYZ"))
        assertEquals(ErrorCodes.ErrorCode.INVALID_PARAMS.code, host.reply("VKWebAppVkpayCheckout").getJSONObject("error").getInt("error_code"))
    }
}
