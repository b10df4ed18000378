/*
 * Tests AuthFacade's sign-in entry points against a local ApiServer that holds one account, user 7
 * with password "right". Each flow is turned into a plain outcome by outcome(), which gives either
 * the emitted AuthResult or the error. assertSignedIn then checks three things: the result names
 * user 7, the server maps its token to user 7, and the shared AuthLib listener heard that same
 * result last. The constructor installs the server-backed ApiManager and the listener, and stop()
 * removes both and stops the server, so this global state does not carry into the next test.
 */
package app.auth.flow2

import android.os.Looper
import apiserver.ApiServer
import apiserver.AuthData
import app.api.ApiConfig
import app.api.ApiManager
import app.auth.core.AuthLib
import app.auth.core.AuthListener
import app.auth.core.AuthMetaInfo
import app.auth.core.AuthModel
import app.auth.di.AuthDependencies
import app.auth.routing.ErrorRouter
import app.auth.state.AuthState
import app.auth.user.ServiceContext
import app.interaction.AuthPreferences.AuthPreferencesHolder
import auth.errors.ErrorScreenMapper
import autherrors.AuthErrors
import authmodel.AuthResult
import com.vk.auth.oauth.vk.VkOAuthResult
import com.vk.dto.common.id.UserId
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tracking.ElementsTracker.ErrorEvent

@RunWith(RobolectricTestRunner::class)
class AuthFacadeTest {

    /**
     * The server starts while the instance is being built, so its host is known by the time the
     * init block configures ApiManager.
     */
    private val server = ApiServer().start()
    /**
     * AuthData holds the accounts and issues the exchange, OAuth and silent tokens used in the
     * tests.
     */
    private val data = server.data.part(AuthData::class.java) { AuthData() }
    private val context = RuntimeEnvironment.getApplication()
    private val meta = AuthMetaInfo.createDefault()
    /**
     * Every AuthResult the listener hears, in order; assertSignedIn compares against the last one.
     */
    private val results = ArrayList<AuthResult>()
    private val listener = object : AuthListener {
        override fun onAuthResult(authResult: AuthResult) {
            results.add(authResult)
        }
    }

    init {
        data.accounts.add(AuthData.Account(7, "anna", "right", "Anna"))
        // AuthDependencies.api is global, which is why stop() sets it back to null.
        AuthDependencies.api = ApiManager(ApiConfig(server.host))
        AuthPreferencesHolder.init(context, null)
        AuthLib.addListener(listener)
    }

    @After
    fun stop() {
        AuthLib.removeListener(listener)
        AuthDependencies.api = null
        server.stop()
    }

    /** The flow's outcome, once it has reached the main thread. */
    private fun outcome(flow: Observable<AuthResult>): Any {
        // Holds the emitted AuthResult or the Throwable from onError; null means neither has
        // arrived yet.
        var outcome: Any? = null
        flow.subscribe({ outcome = it }, { outcome = it })
        // Sleeping lets work on other threads progress, and idling the main looper runs what the
        // flow posted there, because the outcome is delivered only on the main thread.
        while (outcome == null) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return outcome!!
    }

    private fun assertSignedIn(outcome: Any) {
        val result = outcome as AuthResult
        assertEquals(UserId(7), result.userId)
        // Looking the token up on the server shows it was really issued for user 7.
        assertEquals(7L, server.data.tokenOf(result.token!!)!!.userId)
        // Equality with the listener's last event shows the facade also notified AuthLib
        // listeners.
        assertEquals(result, results.last())
    }

    @Test
    fun loginAndPasswordSignInOrGoToTheAuthCheckHandler() {
        assertSignedIn(outcome(AuthFacade.login(context, AuthState.byLogin("anna", "right", null), meta)))

        // A wrong password yields a Throwable, not a result; mapping it to an error screen and
        // routing it must reach only the auth-check handler.
        val error = outcome(AuthFacade.login(context, AuthState.byLogin("anna", "wrong", null), meta)) as Throwable
        var authChecks = 0
        val router = ErrorRouter(authCheckHandler = { authChecks++ })
        assertTrue(router.route(ErrorEvent(ErrorScreenMapper.toErrorScreen(error).error)))
        assertEquals(1, authChecks)
        // The failed login added nothing to results, so only the first success is there.
        assertEquals(1, results.size)
    }

    @Test
    fun tokensAndProviderCodeSignIn() {
        assertSignedIn(outcome(AuthFacade.loginWithAccessToken(context, server.data.issueTokens(7).accessToken, meta)))
        assertSignedIn(outcome(AuthFacade.exchangeToken(context, data.issueExchangeToken(7), UserId.DEFAULT, meta)))
        val code = data.issueOAuthCode(7, "verifier")
        // The code was issued together with the verifier "verifier", and the same verifier is
        // passed back with it.
        assertSignedIn(outcome(AuthFacade.loginWithTalnoRel(context, VkOAuthResult(VkOAuthResult.Code("verifier", code)), meta)))

        val silent = data.issueSilentToken(7)
        // The uuid comes from the server's record of the silent token, so the context matches what
        // the server issued.
        val user = ServiceContext(silent, data.silentTokens.getValue(silent).uuid, 0, null)
        // exchangeSilentToken returns its result directly, so no looper pumping is needed here.
        assertEquals(UserId(7), AuthFacade.exchangeSilentToken(meta, user, AuthModel, context).userId)
        // A silent token is spent by its sign-in
        assertTrue(outcome(AuthFacade.loginWithUser(context, user, meta)) is AuthErrors.Silent)

        // A token for the service is retried once as the silent user the server gives
        val service = data.issueSilentToken(7, forService = true)
        // assertSignedIn passing here means the retry produced user 7's result and notified the
        // listener.
        assertSignedIn(outcome(AuthFacade.loginWithUser(context, ServiceContext(service, data.silentTokens.getValue(service).uuid, 0, null), meta)))
    }
}
