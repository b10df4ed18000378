package com.vk.auth.main

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import app.auth.core.AuthListener
import app.auth.core.LoginScreen
import app.auth.flow2.AuthIntentExtras
import app.interaction.AuthRouter as AuthStatsTracker
import authmodel.AuthResult
import core.AuthUsers
import navigation.BaseAuthFlowRouter
import ru.ixtalin.app.R
import ui.BaseActivity
import app.auth.core.AuthLib as AuthCore

/**
 * The activity the auth screens run in. Its AuthRouterImpl opens each screen in the fragment
 * container, or as a sheet over it, and the auth library holds its flow while it lives. An auth
 * result closes it.
 */
open class VkClientAuthActivity : BaseActivity() {

    private lateinit var authSettings: SignUpFlow
    private var authFinished = false
    private var accountResponse: AccountAuthenticatorResponse? = null
    private var accountName: String? = null

    private val authListener = object : AuthListener {
        override fun onAuthResult(authResult: AuthResult) {
            authFinished = true
            // AccountManager's caller gets the signed-in account and its token.
            accountResponse?.onResult(Bundle().apply {
                putString(AccountManager.KEY_ACCOUNT_NAME, accountName ?: authResult.userId.value.toString())
                putString(AccountManager.KEY_ACCOUNT_TYPE, getString(R.string.vk_account_manager_id))
                putString(AccountManager.KEY_AUTHTOKEN, authResult.token)
            })
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        parseIntent(intent)
        // The flow is set up before super.onCreate restores its screens, which read it.
        val router = AuthRouterImpl(this, supportFragmentManager, R.id.vk_fragment_container, false)
        authSettings = SignUpFlow.SignUpFlowBuilder(this, savedInstanceState).withRouter(router).build()
        AuthCore.init(this, authSettings, savedInstanceState)
        super.onCreate(savedInstanceState)
        onCreateActivity(savedInstanceState)
    }

    open fun getContentLayoutId(): Int = R.layout.vk_auth_activity

    /**
     * Reads what the flow needs from the starting intent before the screen is set up: the
     * authenticator's AccountManager response and the account it asks for.
     */
    open fun parseIntent(intent: Intent?) {
        accountResponse = intent?.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        accountName = intent?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
    }

    open fun onCreateActivity(savedInstanceState: Bundle?) {
        setContentView(getContentLayoutId())
        AuthCore.addListener(authListener)
        // A recreated activity keeps the screens its fragment manager restored.
        if (savedInstanceState == null) {
            routeWithData()
        }
    }

    /**
     * Opens the flow's first screen: the login and password screen when the restore page asked for
     * it or AccountManager for an account's, "continue as" while accounts are saved, else the phone
     * screen.
     */
    open fun routeWithData() {
        val router = authSettings.router
        val saved = AuthUsers().savedAccounts().size
        if (AuthIntentExtras.isLoginPassRequested(intent.extras) || accountName != null) {
            router.openLoginScreen(LoginScreen.Arguments(false, accountName.orEmpty()))
        } else if (saved > 0 && router is BaseAuthFlowRouter) {
            router.openProceedAs(saved)
        } else {
            router.openEnterPhone()
        }
    }

    /**
     * A restart reuses this activity: the flow starts over from its first screen.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent(intent)
        AuthStatsTracker.restartFlow()
        routeWithData()
    }

    fun getAuthSettings(): SignUpFlow = authSettings

    fun isAuthFinished(): Boolean = authFinished

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AuthCore.saveState(outState)
    }

    override fun onDestroy() {
        // Leaving without a sign-in answers AccountManager's caller as cancelled.
        if (isFinishing && !authFinished) {
            accountResponse?.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
        }
        AuthCore.removeListener(authListener)
        AuthCore.releaseConfig(authSettings)
        super.onDestroy()
    }
}
