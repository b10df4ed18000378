package com.vk.auth.main

import android.content.Intent
import android.os.Bundle
import app.auth.core.AuthListener
import app.auth.core.PermissionFragment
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

    private val authListener = object : AuthListener {
        override fun onAuthResult(authResult: AuthResult) {
            authFinished = true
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
     * Reads what the flow needs from the starting intent before the screen is set up.
     */
    open fun parseIntent(intent: Intent?) = Unit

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
     * it, "continue as" while accounts are saved, else the phone screen.
     */
    open fun routeWithData() {
        val router = authSettings.router
        val saved = AuthUsers().savedAccounts().size
        if (AuthIntentExtras.isLoginPassRequested(intent.extras)) {
            router.openPermission(PermissionFragment.ElementId(false, ""))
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
        AuthCore.removeListener(authListener)
        AuthCore.releaseConfig(authSettings)
        super.onDestroy()
    }
}
