/*
 * Checks which OAuth providers the registry finds, and that a session lists them only when the
 * test feature toggle is on. It also checks how OAuthParams are built for each provider from that
 * SDK's settings, and that AuthSubscriber reports each sign-in outcome to AuthLib listeners. The
 * listener and the toggles are global, so reset removes the one and clears the other after each
 * test.
 */
package talnorel

import app.auth.core.AuthLib
import app.auth.core.AuthListener
import authmodel.AuthResult
import com.vk.auth.oauth.esia.VkEsiaOauthManager
import com.vk.dto.common.id.UserId
import com.vk.oauth.ok.VkOkOauthManager
import features.FeatureFlags
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.mail.auth.sdk.MailRuAuthSdk
import state.Status

@RunWith(RobolectricTestRunner::class)
class OAuthServicesTest {

    private val context = RuntimeEnvironment.getApplication()
    private val statuses = ArrayList<Status>()
    private val listener = object : AuthListener {
        override fun onAdditionalOauthResult(additionalOauthAuthResult: Status) {
            statuses.add(additionalOauthAuthResult)
        }
    }

    @After
    fun reset() {
        AuthLib.removeListener(listener)
        FeatureFlags.getToggles().clear()
    }

    @Test
    fun presentProvidersTheirParamsAndTheAdditionalOAuthStatus() {
        // Of the providers only ESIA's SDK is here
        assertEquals(listOf(AuthCallbacks.ESIA), OAuthServiceRegistry.getAvailableServices())
        assertTrue(OAuthServiceRegistry.isSupported(AuthCallbacks.ESIA))
        assertFalse(OAuthServiceRegistry.isSupported(AuthCallbacks.TINKOFF))
        // Without the toggle the session lists no services. Adding FEATURE_TEST_TOGGLE makes the
        // ESIA entry appear.
        assertTrue(OAuthSession(context).getServices().isEmpty())
        FeatureFlags.getToggles().add(FeatureFlags.FeatureFlag.FEATURE_TEST_TOGGLE)
        assertEquals(listOf(AuthCallbacks.ESIA), OAuthSession(context).getServices())

        VkOkOauthManager.appId = "512"
        MailRuAuthSdk.getInstance().oAuthParams = MailRuAuthSdk.OAuthParams("mail-client", "mail://redirect")
        VkEsiaOauthManager.clientId = "esia-client"
        VkEsiaOauthManager.redirectUrl = "esia://redirect"
        assertEquals(OAuthParams("512", "ok512://authorize"), OAuthParams.createForService(context, AuthCallbacks.OK))
        assertEquals(OAuthParams("mail-client", "mail://redirect"), OAuthParams.createForService(context, AuthCallbacks.MAILRU))
        assertEquals(OAuthParams("esia-client", "esia://redirect"), OAuthParams.createForService(context, AuthCallbacks.ESIA))

        AuthLib.addListener(listener)
        // just and error deliver synchronously on subscribe, so statuses are filled before the
        // assertion. Success maps to Completed and the error to Pending, in subscription order.
        Observable.just(AuthResult(UserId(7), "token")).subscribe(AuthSubscriber())
        Observable.error<AuthResult>(IllegalStateException()).subscribe(AuthSubscriber())
        assertEquals(listOf(Status.Completed, Status.Pending), statuses)
    }
}
