package core

import bans.BanInfo
import com.vk.auth.ui.password.askpassword.AskPasswordData
import credentials.AuthConfig
import navigation.FlowScreen

/**
 * The screens of the auth flow that its router creates beside the sign-up ones.
 */
interface AuthFlowRouter {
    fun createBanScreen(banInfo: BanInfo): FlowScreen.Screen

    fun createPassportScreen(passportSid: String?, authConfig: AuthConfig?): FlowScreen.Screen

    fun createRestoreScreen(restoreReason: RestoreReason): FlowScreen.Screen

    fun createSupportScreen(supportReason: SupportReason): FlowScreen.Screen

    fun openAskPassword(askPasswordData: AskPasswordData)
}
