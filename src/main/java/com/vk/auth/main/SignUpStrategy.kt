package com.vk.auth.main

import androidx.fragment.app.FragmentActivity
import app.auth.core.AuthMetaInfo
import app.auth.core.AuthSession

/**
 * Walks the sign-up screens in the order that strategyInfo gives, keeping what they collect in
 * dataHolder and opening them through router.
 */
open class SignUpStrategy(
    val activity: FragmentActivity,
    val dataHolder: AuthSession,
    val router: AuthRouter,
    val strategyInfo: SignUpConfig
) {
    /**
     * The phone was confirmed by its code: the sign-up goes on under this sid.
     */
    open fun onPhoneConfirmed(sid: String) {
        dataHolder.authMeta = (dataHolder.authMeta ?: AuthMetaInfo()).copy(sid = sid)
    }
}
