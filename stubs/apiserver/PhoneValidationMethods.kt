/*
 * API server stand-in: the signed-in user's phone re-validation (what the server asks of the
 * user's phone, skipping it, which unlinks the phone when that is its behaviour, and linking a
 * phone again).
 */
package apiserver

import org.json.JSONObject

/** Each user's phone and the verification code the server asks of it (0..5, see PhoneVerificationInfo). */
class PhoneValidationData {
    class Account(var phone: String?, var code: Int)

    val accounts = HashMap<Long, Account>()

    /** Open re-validations by sid, with the user and the code they were opened for. */
    val pending = HashMap<String, Pair<Long, Int>>()

    /** Tokens that let a user link a phone again, by token. */
    val linkTokens = HashMap<String, Long>()

    fun mask(phone: String?): String =
        phone?.let { it.take(2) + "*".repeat((it.length - 4).coerceAtLeast(0)) + it.takeLast(2) }.orEmpty()

    companion object {
        const val CODE_AUTHENTICATED = 4
        const val CODE_UNLINK = 5
    }
}

object PhoneValidationMethods : ApiMethods {
    private fun data(call: ApiCall) = call.data.part(PhoneValidationData::class.java) { PhoneValidationData() }

    override fun install(server: ApiServer) {
        server.method("account.getPhoneValidation") { call ->
            val data = data(call)
            val account = data.accounts[call.userId] ?: throw ApiError(15, "Access denied: no phone")
            val validations = call.data.part(ValidationData::class.java) { ValidationData() }
            val sid = validations.newSid()
            val token = validations.newSid()
            data.pending[sid] = call.userId to account.code
            // The sid is also a validation of the phone, whose code auth.validatePhone sends.
            account.phone?.let {
                validations.validations[sid] = ValidationData.Validation(sid, it, "", ValidationData.TYPE_SMS, null, sent = 0)
            }
            data.linkTokens[token] = call.userId
            JSONObject()
                .put("code", account.code)
                .put("sid", sid)
                .put("phone_mask", data.mask(account.phone))
                .put("extra", token)
        }
        // Skipping a re-validation opened to unlink the phone unlinks it; the server asks nothing more.
        server.method("account.skipPhoneValidation") { call ->
            val data = data(call)
            val (userId, code) = data.pending.remove(call.param("sid"))
                ?.takeIf { it.first == call.userId } ?: throw ApiError(1113, "Invalid session")
            val account = data.accounts.getValue(userId)
            if (code == PhoneValidationData.CODE_UNLINK) {
                account.phone = null
            }
            account.code = PhoneValidationData.CODE_AUTHENTICATED
            1
        }
        // Opens a phone validation for the user's phone, confirmed with auth.validatePhoneConfirm.
        server.method("account.linkPhone") { call ->
            val data = data(call)
            val userId = data.linkTokens.remove(call.param("validation_info"))
                ?.takeIf { it == call.userId } ?: throw ApiError(1113, "Invalid session")
            val phone = data.accounts[userId]?.phone ?: throw ApiError(1000, "Invalid phone number")
            val validations = call.data.part(ValidationData::class.java) { ValidationData() }
            val validation = ValidationData.Validation(validations.newSid(), phone, "", ValidationData.TYPE_SMS, null)
            validations.send(validation, ValidationData.TYPE_SMS)
            validations.validations[validation.sid] = validation
            JSONObject().put("sid", validation.sid).put("phone_mask", data.mask(phone))
        }
    }
}
