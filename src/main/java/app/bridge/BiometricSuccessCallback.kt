/*
 * Replies to a secure-token request after biometric approval succeeds, sending the stored VK Pay
 * token.
 */
package app.bridge

import androidx.biometric.BiometricPrompt
import com.vk.superapp.vkpay.VkPayTokenStorage
import org.json.JSONObject
import jsbridge.ActionKind

// === Обратные вызовы биометрии ===

internal class BiometricSuccessCallback(
    private val handler: VkPayBridgeHandler
) : (BiometricPrompt.AuthenticationResult) -> Unit {
    override fun invoke(result: BiometricPrompt.AuthenticationResult) {
        val response = JSONObject().apply {
            // When no token is stored, the key is still sent, with a JSON null value.
            put("token", VkPayTokenStorage.authToken ?: JSONObject.NULL)
        }
        handler.bridge.sendResult(ActionKind.SECURE_TOKEN_GET, response)
    }
}
