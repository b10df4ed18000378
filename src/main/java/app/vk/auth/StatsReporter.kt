/*
 * Builds a linked chain of CodeState objects from an auth answer or from validation info: the
 * primary method's state, then an IdleCodeState(0), then the secondary method's state. A null
 * input returns the fallback as it is. A null method, or one with no matching branch, resolves to
 * the fallback. The default fallback is an SmsCodeState stamped with the time of the call.
 */
package app.vk.auth

import auth.verification.CodeState
import signin.AuthAnswer
import signin.AuthMethod
import validation.ValidationInfo
import validation.ValidationInfo.ValidationType

object StatsReporter {

    fun buildStatsTrack(
        answer: AuthAnswer?,
        fallback: CodeState = CodeState.SmsCodeState(System.currentTimeMillis())
    ): CodeState {
        if (answer == null) return fallback
        val event = buildEventFromType(answer.primaryMethod, fallback, answer)
        val idle = CodeState.IdleCodeState(0)
        // For example, SMS as primary and CALL_RESET as secondary yield SmsCodeState, then
        // IdleCodeState(0), then CallCodeState.
        idle.linkNext(buildEventFromType(answer.secondaryMethod, fallback, answer))
        event.linkNext(idle)
        return event
    }

    fun buildValidationTrack(
        info: ValidationInfo?,
        fallback: CodeState = CodeState.SmsCodeState(System.currentTimeMillis())
    ): CodeState {
        if (info == null) return fallback
        val event = buildValidationEvent(info.primaryType, fallback, info)
        val idle = CodeState.IdleCodeState(0)
        idle.linkNext(buildValidationEvent(info.secondaryType, fallback, info))
        event.linkNext(idle)
        return event
    }

    private fun buildEventFromType(method: AuthMethod?, fallback: CodeState, answer: AuthAnswer): CodeState {
        // sentTime is read on each call, so the primary and secondary states can carry slightly
        // different timestamps. answerTime comes from the answer's startTime, and PushCodeState is
        // built without it.
        val sentTime = System.currentTimeMillis()
        val answerTime = answer.startTime
        return when (method) {
            AuthMethod.SMS -> CodeState.SmsCodeState(sentTime, answerTime, codeLength = answer.codeLength)
            AuthMethod.CALL_RESET -> CodeState.CallCodeState(sentTime, answerTime, codeLength = answer.codeLength)
            AuthMethod.EMAIL -> CodeState.EmailCodeState(sentTime, answerTime, codeLength = answer.codeLength, extra = answer.extra)
            AuthMethod.PUSH -> CodeState.PushCodeState(sentTime, codeLength = answer.codeLength)
            else -> fallback
        }
    }

    private fun buildValidationEvent(type: ValidationType?, fallback: CodeState, info: ValidationInfo): CodeState {
        val sentTime = System.currentTimeMillis()
        val answerTime = info.startTime
        return when (type) {
            ValidationType.VALIDATION_TYPE_SMS -> CodeState.SmsCodeState(sentTime, answerTime, codeLength = info.codeLength)
            ValidationType.VALIDATION_TYPE_CALL_RESET -> CodeState.CallCodeState(sentTime, answerTime, codeLength = info.codeLength)
            ValidationType.VALIDATION_TYPE_EMAIL -> CodeState.EmailCodeState(sentTime, answerTime, codeLength = info.codeLength, extra = info.extra)
            ValidationType.VALIDATION_TYPE_PUSH -> CodeState.PushCodeState(sentTime, codeLength = info.codeLength)
            // Only the validation path maps IVR, and it maps it to a FlashCallCodeState that has
            // no code length.
            ValidationType.VALIDATION_TYPE_IVR -> CodeState.FlashCallCodeState(sentTime, answerTime)
            else -> fallback
        }
    }
}
