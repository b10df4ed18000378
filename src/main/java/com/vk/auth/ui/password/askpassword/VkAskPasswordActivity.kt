/*
 * Hosts the ask-password flow. parseIntent takes the AskPasswordData from the intent extra, which
 * must be present, since the !! throws otherwise. routeWithData then hands that data to the
 * router's openAskPassword. As the AskPasswordRouter, the activity opens the recovery browser,
 * passing the partial token only for ExtendTokenPasswordData. finish is deferred by 150 ms. It
 * then finishes for real, reports cancellation to AuthLib subscribers when auth did not finish,
 * and turns off the exit animation, as onCreateActivity turns off the enter one.
 */
package com.vk.auth.ui.password.askpassword

import app.auth.flow.AskPasswordRouter
import app.auth.flow.ExtendTokenPasswordData
import app.auth.restore.AuthWebFragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.vk.auth.main.AuthLib
import com.vk.auth.main.VkClientAuthActivity
import com.vk.auth.main.AuthRouterImpl
import com.vk.superapp.browser.ui.VkBrowserActivity
import ru.ixtalin.app.R

class VkAskPasswordActivity : VkClientAuthActivity(), AskPasswordRouter {

    private lateinit var askPasswordData: AskPasswordData

    companion object {}

    override fun getContentLayoutId(): Int = R.layout.vk_auth_activity

    override fun parseIntent(intent: Intent?) {
        super.parseIntent(intent)
        askPasswordData = intent?.getParcelableExtra<AskPasswordData>("extra_extend_token_password_data")!!
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        super.onCreateActivity(savedInstanceState)
    }

    override fun routeWithData() {
        (getAuthSettings().router as AuthRouterImpl).openAskPassword(askPasswordData)
    }

    override fun openRecoveryBrowser() {
        VkBrowserActivity.startFragment(
            this,
            AuthWebFragment::class.java,
            AuthWebFragment.createRestoreBundle((askPasswordData as? ExtendTokenPasswordData)?.partialToken, null, null)
        )
    }

    override fun onPasswordFlowFinished() = Unit

    override fun finish() {
        // Every finish call, the presenter's included, goes through this delay. Handler() posts to
        // the looper of the thread that calls finish.
        Handler().postDelayed({ finishWithTransition() }, 150)
    }

    private fun finishWithTransition() {
        super.finish()
        if (!isAuthFinished()) {
            AuthLib.subscribe { it.onAuthCancelled() }
        }
        overridePendingTransition(0, 0)
    }

}
