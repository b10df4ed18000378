/*
 * Checks the pay-only bridge calls with the host opened under the pay app's id, and in
 * VkPayAccessTest checks that another app is refused. Adding a card needs an active wallet id in
 * PushProvisioning and returns a token. Asking about that token then tells whether the card can
 * still be added for a given network. The tracker id must repeat between calls, and the secure
 * token calls depend on what the biometric manager reports.
 */
package app.bridge

import android.hardware.biometrics.BiometricManager
import errors.ErrorCodes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import superapp.ui.VkAppId
import wallet.PushProvisioning

@RunWith(RobolectricTestRunner::class)
class VkPayBridgeHandlerTest {
    /**
     * The app id comes from VkAppId.APP_ID_VK_PAY; with the default APP_ID these calls are
     * ACCESS_DENIED, as VkPayAccessTest shows.
     */
    private val host = WebAppHost(VkAppId.APP_ID_VK_PAY.appId.toLong())

    @After
    fun close() {
        host.close()
        // PushProvisioning keeps its wallet id between tests, so it is reset after each one.
        PushProvisioning.reset()
    }

    @Test
    fun cardIsAddedToTheWalletOnceAndThenCannotBeAddedAgain() {
        host.bridge.VKWebAppAddCard("""{"cardholder_name":"IVAN","last_digits":"4242","opc":"b3Bj","network_name":"visa"}""")
        // No active wallet is set yet, so this first add is expected to fail with USER_DENIED.
        assertEquals(ErrorCodes.ErrorCode.USER_DENIED.code, host.reply("VKWebAppAddCard").getJSONObject("error").getInt("error_code"))

        PushProvisioning.activeWalletId = "wallet-1"
        host.bridge.VKWebAppAddCard("""{"cardholder_name":"IVAN","last_digits":"4242","opc":"b3Bj","network_name":"visa"}""")
        val token = host.reply("VKWebAppAddCard").getJSONObject("result").getString("token")

        // The token from the add is passed back: for visa the card counts as already added, while
        // for mastercard it can be added and the wallet id is returned.
        host.bridge.VKWebAppCanAddVirtualCardEventName("""{"device_tokens":["$token"],"network_name":"visa"}""")
        assertFalse(host.reply("VKWebAppCanAddVirtualCardEventName").getJSONObject("result").getBoolean("result"))
        host.bridge.VKWebAppCanAddVirtualCardEventName("""{"device_tokens":["$token"],"network_name":"mastercard"}""")
        val canAdd = host.reply("VKWebAppCanAddVirtualCardEventName").getJSONObject("result")
        assertTrue(canAdd.getBoolean("result"))
        assertEquals("wallet-1", canAdd.getString("client_wallet_id"))
    }

    @Test
    fun myTrackerIdStaysTheSame() {
        host.bridge.VKWebAppMyTrackerId("{}")
        val id = host.reply("VKWebAppMyTrackerId").getJSONObject("result").getString("id")
        host.bridge.VKWebAppMyTrackerId("{}")
        assertEquals(id, host.reply("VKWebAppMyTrackerId").getJSONObject("result").getString("id"))
    }

    @Test
    fun secureTokenIsKeptOnlyWhereThereAreBiometrics() {
        val biometrics = RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)
        // The biometric manager is told it cannot authenticate, so info reports unavailable and
        // setting a token is UNSUPPORTED_PLATFORM.
        Shadow.extract<ShadowBiometricManager>(biometrics).setCanAuthenticate(false)
        host.bridge.VKWebAppSecureTokenGetInfo("{}")
        assertFalse(host.reply("VKWebAppSecureTokenGetInfo").getJSONObject("result").getBoolean("available"))
        host.bridge.VKWebAppSecureTokenSet("""{"token":"t"}""")
        assertEquals(ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM.code, host.reply("VKWebAppSecureTokenSet").getJSONObject("error").getInt("error_code"))

        Shadow.extract<ShadowBiometricManager>(biometrics).setCanAuthenticate(true)
        host.bridge.VKWebAppSecureTokenSet("""{"token":"t"}""")
        assertTrue(host.reply("VKWebAppSecureTokenSet").getJSONObject("result").getBoolean("result"))
        host.bridge.VKWebAppSecureTokenGetInfo("{}")
        assertTrue(host.reply("VKWebAppSecureTokenGetInfo").getJSONObject("result").getBoolean("stored"))
        host.bridge.VKWebAppSecureTokenRemove("{}")
        // Waiting for the remove reply here means that the info call below reads the stored flag
        // after the removal.
        host.reply("VKWebAppSecureTokenRemove")
        host.bridge.VKWebAppSecureTokenGetInfo("{}")
        assertFalse(host.reply("VKWebAppSecureTokenGetInfo").getJSONObject("result").getBoolean("stored"))
    }
}

@RunWith(RobolectricTestRunner::class)
class VkPayAccessTest {
    private val host = WebAppHost()

    @After
    fun close() = host.close()

    @Test
    fun payCallsOfOtherAppsAreDenied() {
        host.bridge.VKWebAppMyTrackerId("{}")
        assertEquals(ErrorCodes.ErrorCode.ACCESS_DENIED.code, host.reply("VKWebAppMyTrackerId").getJSONObject("error").getInt("error_code"))
    }
}
