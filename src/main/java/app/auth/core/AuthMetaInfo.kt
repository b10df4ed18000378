package app.auth.core

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the current auth was started for: its flow type, the sid it continues and the token it
 * was started with.
 */
@Parcelize
data class AuthMetaInfo(
    val sid: String? = null,
    private val flowType: FlowType? = null,
    private val token: String? = null
) : Parcelable {

    fun flowType(): FlowType? = flowType

    fun token(): String? = token

    companion object {
        fun createDefault(): AuthMetaInfo = AuthMetaInfo(flowType = FlowType.INTERNAL)

        fun empty(): AuthMetaInfo = AuthMetaInfo()
    }
}
