package app.auth.di

import android.content.Context
import android.os.Bundle
import app.api.ApiManager
import app.auth.user.ServiceContext
import app.interaction.AuthPreferences.AuthPreferencesHolder
import com.vk.dto.common.id.UserId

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
     * The application context that AuthLib.init handed to the preferences holder.
     */
    fun context(): Context =
        AuthPreferencesHolder.appContext ?: throw IllegalStateException("Auth lib wasn't initialized")

    fun requireContext(): Context = context()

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
}
