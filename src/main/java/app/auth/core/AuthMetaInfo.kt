package app.auth.core

import android.os.Parcelable
import app.auth.payload.AuthPayload
import app.auth.state.AuthState
import kotlinx.parcelize.Parcelize

/**
 * What the current auth was started for: its flow type, the sid it continues, the token and the
 * state it was started with, and the payload its results carry.
 */
@Parcelize
data class AuthMetaInfo(
    val sid: String? = null,
    private val flowType: FlowType? = null,
    private val token: String? = null,
    private val authState: AuthState? = null,
    private val payload: AuthPayload? = null
) : Parcelable {

    fun flowType(): FlowType? = flowType

    fun token(): String? = token

    fun authState(): AuthState? = authState

    fun payload(): AuthPayload? = payload

    companion object {
        fun createDefault(): AuthMetaInfo = AuthMetaInfo(flowType = FlowType.INTERNAL)

        fun empty(): AuthMetaInfo = AuthMetaInfo()
    }
}
