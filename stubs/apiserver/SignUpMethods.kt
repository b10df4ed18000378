/*
 * API server stand-in: phone validation for the code screens (send a code, send it again, check
 * it) and the password strength check of sign-up.
 */
package apiserver

import org.json.JSONObject
import java.security.SecureRandom

/** Phone validations by sid: the phone, the code sent to it and how it was sent. */
class ValidationData {
    class Validation(
        val sid: String,
        val phone: String,
        var code: String,
        var type: String,
        var callerNumber: String?,
        var confirmed: Boolean = false,
        var sent: Int = 1
    )

    val validations = HashMap<String, Validation>()
    private val random = SecureRandom()

    fun digits(count: Int): String = (1..count).joinToString("") { random.nextInt(10).toString() }

    fun newSid(): String = "sid" + digits(16)

    /** Sends a new code: by SMS, or by a call from a number ending in the code. */
    fun send(validation: Validation, type: String) {
        validation.type = type
        if (type == TYPE_CALL) {
            validation.code = digits(CALL_CODE_LENGTH)
            validation.callerNumber = "+7900" + digits(3) + validation.code
        } else {
            validation.code = digits(SMS_CODE_LENGTH)
            validation.callerNumber = null
        }
    }

    companion object {
        const val TYPE_SMS = "sms"
        const val TYPE_CALL = "callreset"
        const val SMS_CODE_LENGTH = 6
        const val CALL_CODE_LENGTH = 4
        const val RESEND_DELAY_SECONDS = 60
    }
}

object SignUpMethods : ApiMethods {
    override fun install(server: ApiServer) {
        // A new validation for phone, or with a known sid the code sent again (a call becomes SMS).
        server.method("auth.validatePhone", needsToken = false) { call ->
            val data = call.data.part(ValidationData::class.java) { ValidationData() }
            val sid = call.params["sid"]
            val validation = if (sid != null) {
                val known = data.validations[sid] ?: throw ApiError(1113, "Invalid session")
                data.send(known, ValidationData.TYPE_SMS)
                known.sent++
                known
            } else {
                val phone = call.param("phone").filter { it.isDigit() || it == '+' }
                if (phone.count { it.isDigit() } < 10) throw ApiError(1000, "Invalid phone number", view = "input")
                val type = if (call.params["voice"] == "1") ValidationData.TYPE_CALL else ValidationData.TYPE_SMS
                ValidationData.Validation(data.newSid(), phone, "", type, null).also {
                    data.send(it, type)
                    data.validations[it.sid] = it
                }
            }
            JSONObject()
                .put("sid", validation.sid)
                .put("validation_type", validation.type)
                .put("code_length", validation.code.length)
                .put("delay", ValidationData.RESEND_DELAY_SECONDS)
        }
        server.method("auth.validatePhoneConfirm", needsToken = false) { call ->
            val data = call.data.part(ValidationData::class.java) { ValidationData() }
            val validation = data.validations[call.param("sid")] ?: throw ApiError(1113, "Invalid session")
            if (call.param("code") != validation.code) throw ApiError(1110, "Incorrect code")
            validation.confirmed = true
            JSONObject().put("sid", validation.sid).put("phone", validation.phone)
        }
        // Strength 0..100 from the length and the kinds of characters; under 8 characters or
        // under 50 is not accepted.
        server.method("auth.checkPasswordStrength", needsToken = false) { call ->
            val password = call.param("password")
            val kinds = listOf<(Char) -> Boolean>(Char::isLowerCase, Char::isUpperCase, Char::isDigit, { c: Char -> !c.isLetterOrDigit() })
                .count { kind -> password.any(kind) }
            val strength = minOf(100, password.length * 5 + kinds * 15)
            val acceptable = password.length >= 8 && strength >= 50
            val message = when {
                password.length < 8 -> "Too short"
                !acceptable -> "Too simple"
                strength >= 80 -> "Strong password"
                else -> "Good password"
            }
            JSONObject().put("strength", strength).put("acceptable", acceptable).put("message", message)
        }
    }
}
