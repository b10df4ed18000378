package phone

import app.auth.PhoneVerificationInfo
import app.auth.di.AuthDependencies
import app.logging.AppLogger
import app.phone.SkipPhoneValidationRequest
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The phone verifications that the user may skip: the server applies the skip behaviour.
 */
object PhoneVerificationRepository {
    fun handleSkip(info: PhoneVerificationInfo.SkipBehaviourInfo) {
        Observable.fromCallable { AuthDependencies.requireApi().execute(SkipPhoneValidationRequest(info.sid))!! }
            .subscribeOn(Schedulers.io())
            .subscribe({}, AppLogger::logError)
    }
}
