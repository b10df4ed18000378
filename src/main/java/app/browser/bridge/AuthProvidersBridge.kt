/*
 * Each provider receives the value the parent bridge would use and its return, null included, is
 * what callers see; the same applies to the keepAlive flag before onAuthResult reaches the parent.
 */
package app.browser.bridge

import authmodel.AuthResult
import credentials.AuthConfig
import tokens.AuthRequest
import webapps.bridge.AppBridgeView

/**
 * Мост с возможностью подменять источник [authData], [authCredentials]
 * и keepAlive через лямбды.
 */
open class AuthProvidersBridge(
    presenter: AppBridgeView.AppPresenter?,
    private val authDataProvider: (AuthRequest?) -> AuthRequest?,
    private val authCredentialsProvider: (AuthConfig?) -> AuthConfig?,
    private val keepAliveProvider: (Boolean) -> Boolean,
) : AuthBridgeBase(presenter) {

    override val authData: AuthRequest?
        get() = authDataProvider(super.authData)

    override val authCredentials: AuthConfig?
        get() = authCredentialsProvider(super.authCredentials)

    override fun onAuthResult(authResult: AuthResult, keepAlive: Boolean) {
        // Only the flag goes through keepAliveProvider; the auth result reaches the parent
        // unchanged.
        super.onAuthResult(authResult, keepAliveProvider(keepAlive))
    }
}
