/*
 * Declares auth event callbacks, each with an empty default body, so an implementation overrides
 * only the events it needs.
 */
package app.auth.core

import app.auth.AccessTokenRouterInfo
import app.auth.AuthCancelReason
import authmodel.AuthResult
import bans.BanInfo
import talnorel.ServiceEvent
import state.Status

interface AuthListener {

    fun onStart() {
    }

    /**
     * Overloaded with the BanInfo variant below; the argument's static type picks which one runs.
     */
    fun onAuthResult(authResult: AuthResult) {
    }

    /** The user closed the ban page of [banInfo]. */
    fun onAuthResult(banInfo: BanInfo) {
    }

    fun onPrepare() {
    }

    fun onAuthFinished() {
    }

    fun onLoading() {
    }

    fun onBack() {
    }

    fun onCancel(reason: AuthCancelReason) {
    }

    fun onError(result: AccessTokenRouterInfo) {
    }

    fun onResult(result: ServiceEvent) {
    }

    fun onDismiss() {
    }

    fun onAdditionalOauthResult(additionalOauthAuthResult: Status) {
    }

    fun onClose() {
    }

}
