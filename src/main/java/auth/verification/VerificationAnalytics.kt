package auth.verification

import stats.NavigationParam
import stats.NavigationParam.NavigationParamKey

/**
 * Which flow a code screen belongs to: the first or second auth step, phone validation or
 * sign-up. It picks the flow and step params of the screen's analytics events.
 */
sealed class FlowInfo {
    object AuthFirst : FlowInfo()
    object AuthSecond : FlowInfo()
    object Validation : FlowInfo()
    object SignUp : FlowInfo()
}

/** A value sent as one analytics param of the code screen. */
interface FlowParam {
    fun toParam(): NavigationParam
}

enum class AuthParams(private val value: String) : FlowParam {
    AUTH("auth"),
    VALIDATION("validation"),
    SIGN_UP("sign_up");

    override fun toParam() = NavigationParam(NavigationParamKey.FLOW_TYPE, "", "string", value)
}

enum class CodeChannel(private val value: String) : FlowParam {
    APP("app"),
    EMAIL("email"),
    SMS("sms"),
    SMS_SOLREREX("sms_solrerex"),
    CALL("call"),
    CALL_SOLREREX("call_solrerex"),
    PUSH("push");

    override fun toParam() = NavigationParam(NavigationParamKey.CODE_CHANNEL, "", "string", value)
}

enum class AuthStep(private val value: String) : FlowParam {
    FIRST("first"),
    SECOND("second");

    override fun toParam() = NavigationParam(NavigationParamKey.AUTH_STEP, "", "string", value)
}

/** How the code reaches the user, as the header tells it. */
sealed class PresenterInfo {
    object Sms : PresenterInfo()
    object Call : PresenterInfo()
}
