/*
 * Actions a phone validation presenter handles: a server verification result, sending the
 * validation request, and the user's choices on a session's prompts, plus API error handling.
 */
package app.phone

import app.auth.PhoneVerificationInfo
import auth.errors.ApiErrorHandler

interface PhoneValidationContract : ApiErrorHandler {
    fun onResult(result: PhoneVerificationInfo, isAuthByPhone: Boolean)
    fun onClear()

    fun onSendRequest(newRequest: Boolean, userId: Long?, isAuthByPhone: Boolean)

    fun onLink(metaInfo: AuthSession)
    fun onUnlink(metaInfo: AuthSession)

    fun onProceed(metaInfo: AuthSession)
    fun onLater(metaInfo: AuthSession)
    fun onMetaAction(metaInfo: AuthSession)
}
