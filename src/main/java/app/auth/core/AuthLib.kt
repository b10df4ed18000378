package app.auth.core

import android.content.Context
import android.os.Bundle
import app.auth.di.AuthDependencies
import app.extensions.forEachCatching
import app.interaction.AuthPreferences.AuthPreferencesHolder
import app.logging.AppLogger
import com.vk.auth.main.AuthRouter
import com.vk.auth.main.SignUpFlow
import com.vk.auth.main.SignUpStrategy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Entry point of the auth library.
 * Provides methods for initializing the library, managing authentication listeners,
 * and accessing the current configuration.
 */
object AuthLib {
    /**
     * A copy-on-write list lets listeners be added or removed from any thread, even while a
     * notification is running.
     */
    private val listeners = CopyOnWriteArrayList<AuthListener>()

    /**
     * Null until init or updateConfig, and again after releaseConfig.
     */
    private var config: SignUpFlow? = null

    /**
     * Adds an `AuthListener` to receive authentication events from the auth library.
     *
     * @param callback An instance of `AuthListener` to be added to the list of listeners.
     * @return `true` if the listener was successfully added, `false` otherwise.
     */
    fun addListener(callback: AuthListener) = listeners.add(callback)

    /**
     * Removes an `AuthListener` from the list of listeners.
     *
     * @param callback An instance of `AuthListener` to be removed.
     * @return `true` if the listener was successfully removed, `false` otherwise.
     */
    fun removeListener(callback: AuthListener) = listeners.remove(callback)

    /**
     * Notifies all registered `AuthListener` instances with the given action.
     * Exceptions thrown by a listener are passed to the logger.
     *
     * @param action A function to be invoked on each listener.
     */
    fun notifyListeners(action: AuthListener.() -> Unit) {
        // The snapshot means listeners added or removed during this pass are not called or skipped
        // by it.
        listeners
            .toList()
            .forEachCatching(
                onError = AppLogger::logError,
                block = action
            )
    }

    /**
     * Throws before init, and after the current config has been released.
     */
    internal fun getConfig(): SignUpFlow =
        config ?: throw IllegalStateException("Auth lib wasn't initialized")

    /**
     * Retrieves the data holder of the current configuration.
     *
     * @return The `SignUpDataHolder` of the current configuration.
     */
    fun getSettings(): SignUpDataHolder = getConfig().dataHolder

    /**
     * Retrieves the `AuthRouter` of the current configuration.
     *
     * @return The `AuthRouter` instance of the current configuration.
     */
    fun getAuthSettings(): AuthRouter = getConfig().router

    /**
     * Retrieves the `SignUpStrategy` of the current configuration.
     *
     * @return The `SignUpStrategy` instance of the current configuration.
     */
    fun getServiceSettings(): SignUpStrategy = getConfig().strategy

    /**
     * Initializes the auth library with the provided configuration and context.
     * Must be called before the configuration is accessed.
     *
     * @param context The context to be used for initialization.
     * @param config The `SignUpFlow` configuration object containing auth settings.
     * @param savedInstanceState Optional bundle containing saved state from a previous session.
     */
    fun init(context: Context, config: SignUpFlow, savedInstanceState: Bundle?) {
        this.config = config

        // savedInstanceState may be null, for example on a first start; it is passed on as is.
        AuthPreferencesHolder.init(context, savedInstanceState)

        // If no auth type is configured, this step is skipped.
        AuthDependencies.authType()?.init(savedInstanceState)
    }

    /**
     * Nullifies the current configuration if it equals the provided one and
     * its start time is not later than that of the provided one.
     *
     * @param configToRelease The `SignUpFlow` configuration to be released.
     */
    fun releaseConfig(configToRelease: SignUpFlow, ) {
        // The Elvis operator binds tighter than <=, so this compares the stored start time with
        // the given one. An equal config that started at the same time or later releases it. One
        // that started earlier leaves it in place.
        if (configToRelease == config && config?.startTimeNanos ?: 0L <= configToRelease.startTimeNanos) {
            config = null
        }
    }

    /**
     * Saves the current state of the auth library, including preferences and configuration,
     * into the provided `Bundle`.
     *
     * @param outState The `Bundle` to save the state into.
     */
    fun saveState(outState: Bundle) {
        AuthPreferencesHolder.saveState(outState)
        AuthDependencies.authType()?.saveState(outState)
        // Only the data holder is saved, not the whole config; nothing is written when config is
        // null.
        config?.also { outState.putParcelable(SAVE_DATA_HOLDER, it.dataHolder) }
    }

    /**
     * Replaces the current configuration without initializing anything else.
     *
     * @param config The new `SignUpFlow` configuration.
     */
    fun updateConfig(config: SignUpFlow) {
        // Unlike init, this does not touch the preferences holder or the auth type.
        this.config = config
    }

    /**
     * Bundle key for the saved data holder; anything restoring it must use the same key.
     */
    private const val SAVE_DATA_HOLDER = "___VkAuthLib_SignUpDataHolder___"

}
