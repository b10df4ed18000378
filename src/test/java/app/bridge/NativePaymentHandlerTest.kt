/*
 * Checks that the native payment query reports the global VkPayCheckout.nativePayAvailable flag:
 * false at first, and true once the test sets it.
 */
package app.bridge

import com.vk.superapp.vkpay.checkout.VkPayCheckout
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativePaymentHandlerTest {
    private val host = WebAppHost()

    @After
    fun close() {
        host.close()
        // The flag is global, so it is set back to false after each test; otherwise the first
        // assertion of a later run would see true.
        VkPayCheckout.nativePayAvailable = false
    }

    @Test
    fun answersWhetherTheDeviceCanPayNatively() {
        host.bridge.VKWebAppIsNativePaymentEnabled("{}")
        assertFalse(host.reply("VKWebAppIsNativePaymentEnabled").getJSONObject("result").getBoolean("result"))

        VkPayCheckout.nativePayAvailable = true
        host.bridge.VKWebAppIsNativePaymentEnabled("{}")
        assertTrue(host.reply("VKWebAppIsNativePaymentEnabled").getJSONObject("result").getBoolean("result"))
    }
}
