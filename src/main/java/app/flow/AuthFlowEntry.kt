package app.flow

import android.content.Context
import android.content.Intent
import app.auth.AuthState
import app.auth.di.AuthDependencies
import auth.verification.CodeRequests
import com.vk.auth.main.VkClientAuthActivity
import io.reactivex.rxjava3.core.Observable

/**
 * Where the phone validation joins the auth flow: a new code for a validation sid, or a whole
 * auth flow in the auth activity.
 */
object AuthFlowEntry {

    class VerificationParams(val sid: String, val isRetry: Boolean, val isAuthenticated: Boolean)

    /**
     * Sends a code for the validation's sid; the answer tells how it was sent.
     */
    fun requestValidation(params: VerificationParams): Observable<CodeRequests.Validation> =
        CodeRequests.resendCode(params.sid).toObservable()

    /**
     * Starts the auth activity from its first screen; state is the sign-in it stands for.
     */
    fun startFlow(context: Context?, state: AuthState) {
        val from = context ?: AuthDependencies.context()
        from.startActivity(Intent(from, VkClientAuthActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
