package com.vk.auth.main

import androidx.fragment.app.FragmentActivity
import app.auth.core.AuthMetaInfo
import app.auth.core.SignUpDataHolder
import auth.signup.password.PasswordSignUpFragment
import navigation.FlowScreen

/**
 * Walks the sign-up screens in the order that strategyInfo gives, keeping what they collect in
 * dataHolder and opening them through router.
 */
open class SignUpStrategy(
    val activity: FragmentActivity,
    val dataHolder: SignUpDataHolder,
    val router: AuthRouter,
    val strategyInfo: SignUpConfig
) {
    /**
     * The phone was confirmed by its code: the flow goes on under this sid, and a sign-up
     * ([signUp]) goes on to its next screen.
     */
    open fun onPhoneConfirmed(sid: String, signUp: Boolean) {
        dataHolder.authMeta = (dataHolder.authMeta ?: AuthMetaInfo()).copy(sid = sid)
        // Of the screens after the phone, this library has the password one.
        if (signUp && AuthRouter.SignUpScreen.PASSWORD in strategyInfo.screens) {
            router.openPasswordScreen(
                FlowScreen.Screen(PasswordSignUpFragment(), "SIGN_UP_PASSWORD", PasswordSignUpFragment.createArguments(false))
            )
        }
    }

    /**
     * The password step is done: the flow keeps the password for the sign-up, with the meta info
     * it goes on under.
     */
    open fun onPasswordEntered(password: String, authMetaInfo: AuthMetaInfo) {
        dataHolder.password = password
        dataHolder.authMeta = authMetaInfo
    }
}
