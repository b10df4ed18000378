/*
 * Opens the auth flow's web and bottom-sheet steps for an activity. Each step is a
 * FlowScreen.Screen made of a fragment, a tag and an argument bundle, and it is shown through the
 * base router's openScreen. The restore and support pages build their URLs from AuthLib.vkUiHost,
 * so AuthLib.init must have run before they open. openAskPassword logs a stats event chosen by the
 * data's type before it opens the sheet. showScreen can finish the activity instead of showing the
 * phone step.
 */
package com.vk.auth.main

import bans.BanInfo
import sidpassword.AskPasswordSidBottomSheet
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import core.AuthFlowRouter
import app.auth.VkBanRouterInfo
import app.auth.VkPassportRouterInfo
import redirect.OauthRedirect
import app.auth.core.AuthMetaInfo
import core.RestoreReason
import core.SupportReason
import app.auth.flow.AskPasswordBottomSheet
import app.auth.flow.ExtendTokenPasswordData
import app.auth.flow.SilentTokenPasswordData
import navigation.BaseAuthFlowRouter
import navigation.FlowScreen
import app.auth.restore.AuthWebFragment
import com.vk.auth.ui.password.askpassword.AskPasswordData
import com.vk.auth.ui.password.askpassword.AskPasswordEmailState
import com.vk.auth.ui.password.askpassword.AskPasswordSidState
import com.vk.auth.ui.password.askpassword.LoginAskPasswordData
import com.vk.superapp.browser.ui.BrowserFragment
import country.CountryInfo
import credentials.AuthConfig
import app.interaction.AuthRouter as AuthStatsTracker

/**
 * isFinishOnFailure decides whether showScreen closes the activity when no sid is available.
 */
open class AuthRouterImpl(
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
    containerId: Int,
    private val isFinishOnFailure: Boolean
) : BaseAuthFlowRouter(activity, fragmentManager, containerId), AuthFlowRouter {

    override fun createBanScreen(banInfo: BanInfo): FlowScreen.Screen {
        return FlowScreen.Screen(
            AuthWebFragment(),
            "BANNED",
            AuthWebFragment.createBanBundle(banInfo)
        )
    }

    override fun createPassportScreen(
        passportSid: String?,
        authConfig: AuthConfig?
    ): FlowScreen.Screen {
        return FlowScreen.Screen(
            AuthWebFragment(),
            "PASSPORT",
            AuthWebFragment.createAuthBundle(passportSid, authConfig, true)
        )
    }

    override fun createRestoreScreen(restoreReason: RestoreReason): FlowScreen.Screen {
        // The restore URI uses the host as it is at call time. The restore code is passed to the
        // bundle as the login.
        val uriEncoded = restoreReason.getUri(AuthLib.vkUiHost).toString()
        val restoreCode = restoreReason.getRestoreCode()
        return FlowScreen.Screen(
            AuthWebFragment(),
            "RESTORE",
            AuthWebFragment.createRestoreBundle(lagacyUrl = uriEncoded, login = restoreCode)
        )
    }

    override fun openRestore(restoreReason: RestoreReason) = openScreen(createRestoreScreen(restoreReason))

    override fun createSupportScreen(supportReason: SupportReason): FlowScreen.Screen {
        val url = supportReason.getUri(AuthLib.vkUiHost).toString()
        return FlowScreen.Screen(
            BrowserFragment(),
            "SUPPORT",
            BrowserFragment.createArgs(url)
        )
    }

    override fun openBanScreen(info: VkBanRouterInfo) = openScreen(createBanScreen(info.banInfo))

    /**
     * The passport page receives the router info's access token in the position of the passport
     * sid.
     */
    override fun openPassportScreen(info: VkPassportRouterInfo) =
        openScreen(createPassportScreen(info.accessToken, info.credentials))

    /**
     * The OAuth page opens on the web, signed in with the user's token.
     */
    override fun openOauthScreen(redirect: OauthRedirect) = openScreen(
        FlowScreen.Screen(
            AuthWebFragment(),
            "OAUTH",
            BrowserFragment.createArgs(redirect.url).apply { putString("accessToken", redirect.accessToken) }
        )
    )

    override fun createScreen(
        phone: String?,
        country: CountryInfo?,
        sid: String?,
        authMetaInfo: AuthMetaInfo?
    ): FlowScreen.Screen {
        // Each screen made here is added to the back stack, so pressing back returns to the step
        // before it.
        val screen = super.createScreen(phone, country, sid, authMetaInfo)
        screen.setAddToBackStack(true)
        return screen
    }

    override fun showScreen(
        phone: String?,
        country: CountryInfo?,
        sid: String?,
        authMetaInfo: AuthMetaInfo?
    ) {
        // The check reads the sid from authMetaInfo and ignores the sid parameter. With
        // isFinishOnFailure true, a null authMetaInfo or one without a sid finishes the activity,
        // and nothing is shown.
        if (isFinishOnFailure && authMetaInfo?.sid == null) {
            activity.finish()
        } else {
            super.showScreen(phone, country, sid, authMetaInfo)
        }
    }

    override fun openAskPassword(askPasswordData: AskPasswordData) {
        // Types are tested in this order, and the first match chooses the event. A type that
        // matches none of them logs nothing, but its screen still opens.
        if (askPasswordData is ExtendTokenPasswordData) {
            AuthStatsTracker.openPartialExpandEnterPassword()
        } else if (askPasswordData is SilentTokenPasswordData) {
            AuthStatsTracker.openPartialSilentExpandPassword()
        } else if (askPasswordData is LoginAskPasswordData) {
            AuthStatsTracker.openRegistrationEmailPassword(getPasswordSteps())
        } else if (askPasswordData is AskPasswordEmailState) {
            AuthStatsTracker.openLkPassword(getPasswordSteps())
        } else if (askPasswordData is AskPasswordSidState) {
            AuthStatsTracker.openVkcAccountLinkPassword()
        }
        openScreen(createAskPasswordScreen(askPasswordData))
    }

    /**
     * This method is open so subclasses can supply other sheets. AskPasswordSidState gets its own
     * sheet and bundle, and every other data type uses AskPasswordBottomSheet. Both share the tag
     * "ASK_PASSWORD" and keep the back stack, so the sheet opens over the current step.
     */
    open fun createAskPasswordScreen(askPasswordData: AskPasswordData): FlowScreen.Screen {
        return if (askPasswordData is AskPasswordSidState) {
            FlowScreen.Screen(
                AskPasswordSidBottomSheet(),
                "ASK_PASSWORD",
                AskPasswordSidBottomSheet.createBundle(askPasswordData),
                clearBackStack = false
            )
        } else {
            FlowScreen.Screen(
                AskPasswordBottomSheet(),
                "ASK_PASSWORD",
                AskPasswordBottomSheet.createArguments(askPasswordData),
                clearBackStack = false
            )
        }
    }
}
