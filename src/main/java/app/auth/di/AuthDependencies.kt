package app.auth.di

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.api.ApiManager
import app.auth.PhoneValidationManager
import app.error.routing.ErrorRouting
import app.auth.user.ServiceContext
import app.interaction.AuthPreferences.AuthPreferencesHolder
import com.vk.auth.main.AuthRouter
import com.vk.auth.main.AuthRouterImpl
import com.vk.auth.main.VkClientAuthActivity
import com.vk.dto.common.id.UserId
import legal.LegalInfoOpener

/**
 * What the auth library takes from its host: the app context and the parts that keep state
 * across the host's recreation.
 */
object AuthDependencies {

    /**
     * A part of the auth state that is restored with the host and saved with it.
     */
    interface StateSaver {
        fun init(savedInstanceState: Bundle?)

        fun saveState(outState: Bundle)
    }

    var authTypeState: StateSaver? = null

    fun authType(): StateSaver? = authTypeState

    /**
     * Drops the state the last auth flow left.
     */
    fun reset() {
        authTypeState = null
    }

    /**
     * The application context that AuthLib.init handed to the preferences holder.
     */
    fun context(): Context =
        AuthPreferencesHolder.appContext ?: throw IllegalStateException("Auth lib wasn't initialized")

    fun requireContext(): Context = context()

    /** Throws unless AuthLib.init has run. */
    fun ensureInitialized() {
        context()
    }

    /**
     * The API the auth screens call; the host, or a test, points it at the API host.
     */
    var api: ApiManager? = null

    fun requireApi(): ApiManager = api ?: throw IllegalStateException("Auth API isn't set")

    /**
     * The host's side of its sign-ins: the user it offers for one-tap sign-in, and the token of
     * each user signed in.
     */
    interface AuthCallback {
        fun get(): ServiceContext?

        fun onResult(userId: UserId, token: String)
    }

    var authCallback: AuthCallback? = null

    fun callback(): AuthCallback? = authCallback

    /**
     * Makes the auth router of a host activity; the host may set its own. Else the auth activity
     * gives its own router, and another activity one that opens the auth screens over its content.
     */
    var authRouterFactory: ((FragmentActivity) -> AuthRouter)? = null

    fun routerFactory(): (FragmentActivity) -> AuthRouter = authRouterFactory ?: { activity ->
        (activity as? VkClientAuthActivity)?.getAuthSettings()?.router
            ?: AuthRouterImpl(activity, activity.supportFragmentManager, android.R.id.content, false)
    }

    /**
     * Where the host routes the auth errors that no screen takes.
     */
    var errorRouting: ErrorRouting? = null

    fun errorRouter(): ErrorRouting? = errorRouting

    /**
     * What the login screen tells of: its view and presenter made, an OAuth button pressed. Nothing
     * here acts on them.
     */
    fun onLoginScreenViewCreated() = Unit

    fun onLoginPresenterCreated() = Unit

    fun onOAuthServiceClicked() = Unit

    /**
     * Opens the service's terms of use ("terms") or privacy policy ("privacy"), as the host's
     * policy config links them.
     */
    fun openLegal(link: String = "terms") {
        val policy = com.vk.auth.main.AuthLib.policyConfig
        LegalInfoOpener(context()).apply { setLegalInfo(policy?.termsLink, policy?.privacyLink, "") }.openLink(link)
    }

    /** Verifies the user's phone when a sign-in asks for it. */
    fun phoneRouter() = PhoneValidationManager()
}
