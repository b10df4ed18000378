package auth.verification

import api.ApiMethodRequest
import app.auth.di.AuthDependencies
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * The phone-validation API of the code screens: send a code to a phone (again, for a known sid)
 * and check the code typed. Replies come on the main thread.
 */
object CodeRequests {

    /** A code was sent for [sid], by SMS or by a call, with [codeLength] digits. */
    class Validation(val sid: String, val isCall: Boolean, val codeLength: Int)

    class ValidatePhoneRequest(phone: String?, sid: String?, voice: Boolean) : ApiMethodRequest("auth.validatePhone") {
        init {
            phone?.let { addParam("phone", it) }
            sid?.let { addParam("sid", it) }
            if (voice) addParam("voice", 1)
        }

        override fun parse(response: JSONObject): Validation {
            val json = response.getJSONObject("response")
            return Validation(
                json.getString("sid"),
                json.optString("validation_type") == "callreset",
                json.optInt("code_length")
            )
        }
    }

    class ValidatePhoneConfirmRequest(sid: String, code: String) : ApiMethodRequest("auth.validatePhoneConfirm") {
        init {
            addParam("sid", sid)
            addParam("code", code)
        }

        override fun parse(response: JSONObject): String = response.getJSONObject("response").getString("sid")
    }

    fun validatePhone(phone: String, voice: Boolean = false): Single<Validation> =
        run { ValidatePhoneRequest(phone, null, voice) }

    fun resendCode(sid: String): Single<Validation> = run { ValidatePhoneRequest(null, sid, false) }

    /** The confirmed sid when the code is right; the API's error otherwise. */
    fun checkCode(sid: String, code: String): Single<String> = run { ValidatePhoneConfirmRequest(sid, code) }

    /** A call of the auth API on the io scheduler, its answer on the main thread. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> run(request: () -> ApiMethodRequest): Single<T> =
        Single.fromCallable { AuthDependencies.requireApi().execute(request()) as T }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
