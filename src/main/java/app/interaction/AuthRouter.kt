package app.interaction

import analytics.Analytics.AnalyticsEvent
import stats.NavigationParam
import stats.NavigationParam.NavigationParamKey
import analytics.Screen
import threading.AsyncRunner

/**
 * AuthRouter holds no state of its own. Each method named open or show reaches the screen flow
 * through navigate, through runIfAvailable, or straight through AuthFlowController.showScreen or
 * showSheet. The track methods and selectCountry only pass an AnalyticsEvent to
 * AuthFlowController.trackEvent.
 */
object AuthRouter {

    /**
     * Calls navigate directly, not through runIfAvailable. The posted block never checks
     * AuthFlowController.isAvailable(), and with no currentScreen given, the push is always tried.
     */
    fun openVkMailCreate() = navigate(Screen.VK_MAIL_CREATE)

    fun openRegistrationPhone() = navigate(Screen.REGISTRATION_PHONE)

    /**
     * runIfAvailable posts one block and navigate posts another from inside it. The availability
     * check runs in the first block and is not repeated when the navigation block runs later.
     */
    fun openRegistrationInfoAboutYourself(ctx: ArrayList<NavigationParam>) =
        runIfAvailable { navigate(Screen.REGISTRATION_INFO_ABOUT_YOURSELF, ctx) }

    fun openRegistrationInfoAboutYourselfAdd(ctx: ArrayList<NavigationParam>) =
        runIfAvailable { navigate(Screen.REGISTRATION_INFO_ABOUT_YOURSELF_ADD, ctx) }

    fun openRegistrationPassword(ctx: ArrayList<NavigationParam>) =
        runIfAvailable { navigate(Screen.REGISTRATION_PASSWORD, ctx) }

    fun openRegistrationPasswordAdd(ctx: ArrayList<NavigationParam>) =
        runIfAvailable { navigate(Screen.REGISTRATION_PASSWORD_ADD, ctx) }

    fun openRegistrationEmailPassword(ctx: ArrayList<NavigationParam>) =
        runIfAvailable { navigate(Screen.REGISTRATION_EMAIL_PASSWORD, ctx) }

    /**
     * Unlike its neighbours, this skips the availability check. The LK_PASSWORD push is queued
     * even when AuthFlowController.isAvailable() would be false.
     */
    fun openLkPassword(ctx: ArrayList<NavigationParam>) =
        navigate(Screen.LK_PASSWORD, ctx)

    fun openRestoreAccount(ctx: ArrayList<NavigationParam>) =
        runIfAvailable { navigate(Screen.RESTORE_ACCOUNT, ctx) }

    fun openBannedAccount(ctx: ArrayList<NavigationParam>) =
        runIfAvailable { navigate(Screen.BANNED_ACCOUNT, ctx) }

    fun openPassportRestore(ctx: ArrayList<NavigationParam>) =
        runIfAvailable { navigate(Screen.PASSPORT_RESTORE, ctx) }

    fun openContactingSupport() =
        runIfAvailable { navigate(Screen.CONTACTING_SUPPORT) }

    fun openPartialSilentExpandPassword() =
        runIfAvailable { navigate(Screen.PARTIAL_SILENT_EXPAND_PASSWORD) }

    fun openVerificationAskNumber() = navigate(Screen.VERIFICATION_ASK_NUMBER)

    fun openVerificationEnterNumber() =
        runIfAvailable { navigate(Screen.VERIFICATION_ENTER_NUMBER) }

    fun openHaveAccountCredentials() =
        runIfAvailable { navigate(Screen.HAVE_ACCOUNT_CREDENTIALS) }

    fun openUnlinkPhoneAlert() = navigate(Screen.ALERT_UNLINK_PHONE_NUMBER)

    fun openAuthPassword() = navigate(Screen.AUTH_PASSWORD)

    fun openStartWithPhone() = navigate(Screen.START_WITH_PHONE)

    fun showPhoneVerificationSuccessAlert() = navigate(Screen.ALERT_PHONE_SUCCESS_VERIFICATION)

    fun openVerificationPhoneVerify() = navigate(Screen.VERIFICATION_PHONE_VERIFY)

    fun openOauthRegistrationPhone() = navigate(Screen.OAUTH_REGISTRATION_PHONE)

    fun openVkidUserConfirmation() = navigate(Screen.VKID_USER_CONFIRMATION)

    /**
     * Passing null here has the same effect as leaving out the context argument, since navigate
     * defaults it to null.
     */
    fun openPartialExpandEnterPassword() = navigate(Screen.PARTIAL_EXPAND_ENTER_PASSWORD, null)

    /**
     * The track methods from here on send only the event, with no parameter list. They neither
     * navigate nor touch the screen stack.
     */
    fun trackAuthStart() = AuthFlowController.trackEvent(AnalyticsEvent.AUTH_START)

    fun trackAuthSubprofile() = AuthFlowController.trackEvent(AnalyticsEvent.AUTH_SUBPROFILE)

    fun trackInputNumberInteraction() = AuthFlowController.trackEvent(AnalyticsEvent.INPUT_NUMBER_INTERACTION)

    fun trackInputCodeInteraction() = AuthFlowController.trackEvent(AnalyticsEvent.INPUT_CODE_INTERACTION)

    fun trackSmsCodeDetected() = AuthFlowController.trackEvent(AnalyticsEvent.SMS_CODE_DETECTED)

    fun trackTinkoffNewNumber() = AuthFlowController.trackEvent(AnalyticsEvent.TINKOFF_NEW_NUMBER)

    fun trackVkMailSelected() = AuthFlowController.trackEvent(AnalyticsEvent.VK_MAIL_SELECTED)

    fun trackErrorVkMailCreated() = AuthFlowController.trackEvent(AnalyticsEvent.ERROR_VK_MAIL_CREATED)

    fun trackErrorVkMailLogin() = AuthFlowController.trackEvent(AnalyticsEvent.ERROR_VK_MAIL_LOGIN)

    fun trackSberNewNumber() = AuthFlowController.trackEvent(AnalyticsEvent.SBER_NEW_NUMBER)

    fun trackSelectAuthByPassword() = AuthFlowController.trackEvent(AnalyticsEvent.SELECT_AUTH_BY_PASSWORD)

    fun trackSelectAuthByPhone() = AuthFlowController.trackEvent(AnalyticsEvent.SELECT_AUTH_BY_PHONE)

    fun trackYandexNewNumber() = AuthFlowController.trackEvent(AnalyticsEvent.YANDEX_NEW_NUMBER)

    fun trackGoogleNewNumber() = AuthFlowController.trackEvent(AnalyticsEvent.GOOGLE_NEW_NUMBER)

    fun trackSmartLockSavingConfirmed() = AuthFlowController.trackEvent(AnalyticsEvent.SMART_LOCK_SAVING_CONFIRMED)

    fun trackSmartLockSavingDeclined() = AuthFlowController.trackEvent(AnalyticsEvent.SMART_LOCK_SAVING_DECLINED)

    fun trackSmartLockUseCanceled() = AuthFlowController.trackEvent(AnalyticsEvent.SMART_LOCK_USE_CANCELED)

    fun trackRegistrationStart() = AuthFlowController.trackEvent(AnalyticsEvent.REGISTRATION_START)

    fun trackPhoneSuccessVerification() = AuthFlowController.trackEvent(AnalyticsEvent.PHONE_SUCCESS_VERIFICATION)

    /**
     * Records SELECT_COUNTRY_DONE and does not navigate. For example, countryId "ru" becomes a
     * NavigationParam whose key is SELECT_COUNTRY_NAME and whose value is "ru".
     */
    fun selectCountry(countryId: String) = AuthFlowController.trackEvent(
        AnalyticsEvent.SELECT_COUNTRY_DONE,
        arrayListOf(createParam(NavigationParamKey.SELECT_COUNTRY_NAME, value = countryId))
    )

    fun openVkcAccountLinkPassword() = navigate(Screen.VKC_ACCOUNT_LINK_PASSWORD)

    /**
     * Calls showScreen right away rather than posting through AsyncRunner. There is no
     * availability check and no fallback to START if it fails.
     */
    fun openUnlinkPhoneAlertViaTab() =
        AuthFlowController.showScreen(Screen.ALERT_UNLINK_PHONE_NUMBER, null)

    fun trackVerifyAgainTap() = AuthFlowController.trackEvent(AnalyticsEvent.VERIFY_AGAIN_TAP)

    fun trackVerifyByAnotherWayTap() = AuthFlowController.trackEvent(AnalyticsEvent.VERIFY_BY_ANOTHER_WAY_TAP)

    fun trackAlertNoAvailableFactors() = AuthFlowController.trackEvent(AnalyticsEvent.ALERT_NO_AVAILABLE_FACTORS)

    fun trackContinueVerificationTap() = AuthFlowController.trackEvent(AnalyticsEvent.CONTINUE_VERIFICATION_TAP)

    fun trackOauthAskConfirmed() = AuthFlowController.trackEvent(AnalyticsEvent.OAUTH_ASK_CONFIRMED)

    fun trackUnifiedAccountAllServices() = AuthFlowController.trackEvent(AnalyticsEvent.UNIFIED_ACCOUNT_ALL_SERVICES)

    fun trackServiceLogout() = AuthFlowController.trackEvent(AnalyticsEvent.SERVICE_LOGOUT)

    fun trackResendSmsCodeFailed() = AuthFlowController.trackEvent(AnalyticsEvent.RESEND_SMS_CODE_FAILED)

    fun trackAlertSomethingWentWrong() = AuthFlowController.trackEvent(AnalyticsEvent.ALERT_SOMETHING_WENT_WRONG)

    fun trackAlertSmsAlreadySent() = AuthFlowController.trackEvent(AnalyticsEvent.ALERT_SMS_ALREADY_SEND)

    fun showUnlinkPhoneSuccessAlert() = navigate(Screen.ALERT_SUCCESS_UNLINK_PHONE_NUMBER)

    /**
     * reset and clear run at once on the caller's thread, before the posted navigation block. The
     * flow is therefore already empty when START_PROCEED_AS is pushed. The count goes as a decimal
     * string, so 3 becomes "3".
     */
    fun openProceedAs(accountsCnt: Int) {
        AuthFlowController.reset()
        InteractionTracker.clear()
        navigate(
            Screen.START_PROCEED_AS,
            arrayListOf(createParam(NavigationParamKey.ACCOUNTS_CNT, accountsCnt.toString()))
        )
    }

    /**
     * The same reset and clear as openProceedAs, followed by a plain push of START. If that push
     * fails, navigate resets again and replaces the top with START.
     */
    fun restartFlow() {
        AuthFlowController.reset()
        InteractionTracker.clear()
        navigate(Screen.START)
    }

    /**
     * Pushes CONSENT_SCREEN through navigate, so a failed push falls back to START. The sheet
     * variant below uses showScreen and has no such fallback.
     */
    fun openConsentScreen() = runIfAvailable { navigate(Screen.CONSENT_SCREEN, null) }

    /**
     * Pair this with closeConsentScreenSheet, which sets currentScreen back to the stack's top.
     */
    fun openConsentScreenSheet() = runIfAvailable { AuthFlowController.showScreen(Screen.CONSENT_SCREEN, null) }

    /**
     * The sheet was shown over the stack's top screen without being pushed, so closing it makes
     * that screen current again.
     */
    fun closeConsentScreenSheet() = runIfAvailable { AuthFlowController.currentScreen = AuthFlowController.screenStack.lastOrNull() }

    /**
     * Like openUnlinkPhoneAlertViaTab, this runs showScreen on the caller's thread with no
     * availability check.
     */
    fun openVerificationAskNumberViaTab() =
        AuthFlowController.showScreen(Screen.VERIFICATION_ASK_NUMBER, null)

    fun openPartialExpandEnterPasswordViaTab() =
        runIfAvailable { AuthFlowController.showScreen(Screen.PARTIAL_EXPAND_ENTER_PASSWORD, null) }

    /**
     * The Sheet and ViaTab pairs that follow differ only in calling showSheet or showScreen, both
     * inside runIfAvailable.
     */
    fun openPartialSilentExpandPasswordSheet() =
        runIfAvailable { AuthFlowController.showSheet(Screen.PARTIAL_SILENT_EXPAND_PASSWORD, null) }

    fun openPartialSilentExpandPasswordViaTab() =
        runIfAvailable { AuthFlowController.showScreen(Screen.PARTIAL_SILENT_EXPAND_PASSWORD, null) }

    fun openRegistrationEmailPasswordSheet() =
        runIfAvailable { AuthFlowController.showSheet(Screen.REGISTRATION_EMAIL_PASSWORD, null) }

    fun openRegistrationEmailPasswordViaTab() =
        runIfAvailable { AuthFlowController.showScreen(Screen.REGISTRATION_EMAIL_PASSWORD, null) }

    fun openLkPasswordSheet() =
        runIfAvailable { AuthFlowController.showSheet(Screen.LK_PASSWORD, null) }

    fun openLkPasswordViaTab() =
        runIfAvailable { AuthFlowController.showScreen(Screen.LK_PASSWORD, null) }

    // Navigation is posted asynchronously; a non-null currentScreen restricts it to that top screen.
    fun navigate(
        targetScreen: Screen,
        context: ArrayList<NavigationParam>? = null,
        currentScreen: Screen? = null,
        replaceTop: Boolean = false,
    ) = AsyncRunner.runAsync {
        // If currentScreen is LK_PASSWORD but the stack top is START, the block does nothing and
        // reports nothing. With an empty stack, lastOrNull() gives null, so any non-null
        // currentScreen also drops the call.
        if (currentScreen == null || AuthFlowController.screenStack.lastOrNull() == currentScreen) {
            // The replaceTop value the caller gave is used only for this first try.
            val success = AuthFlowController.navigate(targetScreen, context, replaceTop)
            // A false result resets the controller and replaces the top with START, whatever
            // replaceTop was first. The result of that second navigate is not checked.
            if (!success) {
                AuthFlowController.reset()
                AuthFlowController.navigate(Screen.START, replaceTop = true)
            }
        }
    }

    // Runs the action asynchronously, only while the auth flow is still available.
    fun runIfAvailable(action: () -> Unit) = AsyncRunner.runAsync {
        // isAvailable() is read when the posted block runs, not when runIfAvailable is called. A
        // flow that becomes unavailable in between skips the action.
        if (AuthFlowController.isAvailable()) {
            action()
        }
    }

    /**
     * Only the key and the value are filled in. Both middle constructor arguments are empty
     * strings for every parameter this object builds.
     */
    fun createParam(key: NavigationParamKey, value: String): NavigationParam {
        return NavigationParam(key, "", "", value)
    }
}
