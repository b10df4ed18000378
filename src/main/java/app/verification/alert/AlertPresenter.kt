/*
 * Presenter for the phone alert screen. When created it reports success to ValidationFlow, and on
 * confirm it resets the flow's screens and hands control to the event.
 */
package app.verification.alert

import app.auth.core.AuthType
import app.meta.MetaInfo
import app.phone.ValidationFlow
import auth.ui.BasePresenter

class AlertPresenter(val event: MetaInfo) : BasePresenter() {

    /**
     * Runs once per presenter. Any event other than PhoneVerified counts as an unlink, both here
     * and in outcome().
     */
    init {
        if (event is MetaInfo.PhoneVerified)
            ValidationFlow.phoneVerificationSuccess()
        else
            ValidationFlow.unlinkPhoneSuccess()
    }

    override fun outcome(): AuthType.Outcome {
        return if (event is MetaInfo.PhoneVerified) {
            AuthType.Outcome.SUCCESS_VALIDATE_PHONE
        } else {
            AuthType.Outcome.SUCCESS_UNLINK_PHONE
        }
    }

    fun confirm() {
        ValidationFlow.resetScreens()
        event.onConfirmed()
    }
}
