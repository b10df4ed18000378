package com.vk.auth.main

import model.NameField
import app.interaction.RegistrationFunnelSource
import country.CountryInfo
import app.auth.core.AuthMetaInfo
import app.auth.VkBanRouterInfo
import app.auth.VkPassportRouterInfo
import redirect.OauthRedirect
import app.auth.core.LoginScreen
import core.RestoreReason
import screens.ErrorScreenData
import screens.PasswordScreenData
import screens.ScreenData

interface AuthRouter : BaseAuthRouter {
    fun openCodeScreen(screen: ScreenData)
    fun openDialogScreen(dialog: ScreenData)
    fun openEnterPhone(
        phone: String? = null,
        country: CountryInfo? = null,
        sid: String? = null,
        metaInfo: AuthMetaInfo? = null
    )

    fun openErrorScreen(screen: ErrorScreenData)

    /** The login and password screen. */
    fun openLoginScreen(arguments: LoginScreen.Arguments)

    /** The access restore page. */
    fun openRestore(restoreReason: RestoreReason)

    fun openPasswordScreen(screen: PasswordScreenData)
    fun openSignUpScreen(screen: RegistrationFunnelSource)

    /**
     * Sign-in without a password: the phone step again, which then signs in by a code.
     */
    fun openPasswordlessAuth()
    fun setLoading(isLoading: Boolean)

    /**
     * The screens of an auth error: the ban page, the passport page, the OAuth page.
     */
    fun openBanScreen(info: VkBanRouterInfo)
    fun openPassportScreen(info: VkPassportRouterInfo)
    fun openOauthScreen(redirect: OauthRedirect)

    /**
     * Each screen lists the name fields it collects. PHONE collects none, and PASSWORD collects
     * only the password.
     */
    enum class SignUpScreen(private val nameFields: Collection<NameField>) {
        PHONE(setOf<NameField>()),
        NAME(
            setOf(
                NameField.NAME,
                NameField.FIRST_LAST_NAME,
                NameField.AVATAR,
                NameField.GENDER,
                NameField.BIRTHDAY
            )
        ),
        PASSWORD(setOf(NameField.PASSWORD))
        ;

        // Returns the collection held by the entry itself, not a copy.
        fun getNameFields(): Collection<NameField>
        {
            return nameFields
        }
    }
}
