package app.solrerex

import auth.verification.VerificationContract
import auth.verification.VerificationView

/** The flash-call code screen's presenter. */
interface SolrerexContract : VerificationContract

/** The flash-call code screen: asks for the phone permissions with a rationale first. */
interface SolrerexView : VerificationView {
    fun showPermissionRationale(permissions: Array<String>, grantCallback: () -> Unit, denyCallback: () -> Unit)
}
