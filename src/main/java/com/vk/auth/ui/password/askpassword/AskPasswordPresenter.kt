/*
 * Drives the ask-password screen. The view binds its AskPasswordData, and the data's type decides
 * how the user panel is filled and which login request each typed password becomes. Results update
 * authState: the AuthLib callback registered in subscribe sets TokenRefresh, and a refused request
 * sets AuthStateError. onDetach combines the data type and that state to choose a follow-up
 * AuthRouter screen, then unregisters, cancels pending requests, saves the state and finishes.
 * bindData must run before onContinueClick or onDetach, since the data is lateinit.
 */
package com.vk.auth.ui.password.askpassword

import authmodel.AuthResult

import core.AuthCallback
import app.auth.flow.AskPasswordRouter
import app.auth.flow.AskPasswordView
import app.auth.flow.AuthStateBase
import app.auth.flow.AuthStateCancelled
import app.auth.flow.AuthStateError
import app.auth.flow.AuthStateIdle
import app.auth.flow.AuthStateStorage
import app.auth.flow.ExtendTokenPasswordData
import app.auth.flow.SilentTokenPasswordData
import app.auth.flow.TokenRefresh
import app.interaction.AuthRouter
import app.auth.AuthViewProvider
import app.auth.core.AuthMetaInfo
import app.auth.api.EmailSecretLoginRequest
import app.auth.api.PartialTokenUserRequest
import app.auth.api.ExtendTokenLoginRequest
import app.auth.api.SidLoginRequest
import app.auth.api.SilentTokenLoginRequest
import app.auth.flow2.AuthFacade
import app.auth.state.AuthState

import android.content.Context
import android.widget.Toast
import app.vk.auth.ErrorMessageMapper
import auth.verification.CodeRequests

import com.vk.auth.main.AuthLib

import io.reactivex.rxjava3.disposables.CompositeDisposable

class AskPasswordPresenter(
    private val context: Context,
    private val view: AskPasswordView,
    private val router: AskPasswordRouter,
) : AskPasswordPresenterContract {

    /**
     * This flag starts true and is not reassigned in this class, so every onDetach ends in
     * router.finish().
     */
    private var finishOnClose = true
    private val disposables = CompositeDisposable()
    private lateinit var askPasswordData: AskPasswordData
    /**
     * Starts as AuthStateIdle and changes only on a login result or a login error. onDetach reads
     * it to pick a route and hands it to AuthStateStorage.
     */
    private var authState: AuthStateBase = AuthStateIdle

    private val authListener = object : AuthCallback {
        override fun onAuthResult(authResult: AuthResult) {
            // A null token becomes an empty string. attempts starts at 0, and expiresAt is stamped
            // with the current time.
            authState = TokenRefresh(
                userId = authResult.userId,
                newToken = authResult.token.orEmpty(),
                attempts = 0,
                expiresAt = System.currentTimeMillis()
            )
            router.finish()
        }
    }

    /**
     * The error view provider is created on the first getErrorViewDelegate call, then reused.
     */
    private val viewStateLazy = lazy { view.createAuthPresenter() }

    override fun getErrorViewDelegate(): AuthViewProvider = viewStateLazy.value

    fun subscribe() {
        AuthLib.addCallback(authListener)
    }

    fun onDetach() {
        // Reading the lateinit property throws if bindData was never called.
        val askPasswordData = askPasswordData
        // Example: with ExtendTokenPasswordData and no finished login (Idle), the tab screen
        // opens. After a success or an error, the sheet opens instead. Data types without a
        // branch, such as AskPasswordSidState, open nothing.
        when {
            askPasswordData is ExtendTokenPasswordData -> {
                when (authState) {
                    is AuthStateIdle -> {
                        AuthRouter.openPartialExpandEnterPasswordViaTab()
                    }
                    is AuthStateError, is TokenRefresh -> {
                        AuthRouter.openPartialSilentExpandPasswordSheet()
                    }
                    is AuthStateCancelled -> Unit
                }
            }
            askPasswordData is SilentTokenPasswordData -> {
                when (authState) {
                    is AuthStateIdle -> {
                        AuthRouter.openPartialSilentExpandPasswordViaTab()
                    }
                    is AuthStateCancelled -> {
                        AuthRouter.openPartialSilentExpandPasswordSheet()
                    }
                    is TokenRefresh, is AuthStateError -> Unit
                }
            }
            askPasswordData is AskPasswordEmailState -> {
                when (authState) {
                    is AuthStateIdle -> {
                        AuthRouter.openLkPasswordViaTab()
                    }
                    is TokenRefresh -> {
                        AuthRouter.openLkPasswordSheet()
                    }
                    is AuthStateError, is AuthStateCancelled -> Unit
                }
            }
            askPasswordData is LoginAskPasswordData -> {
                when (authState) {
                    is AuthStateIdle -> {
                        AuthRouter.openRegistrationEmailPasswordViaTab()
                    }
                    is TokenRefresh -> {
                        AuthRouter.openRegistrationEmailPasswordSheet()
                    }
                    is AuthStateError, is AuthStateCancelled -> Unit
                }
            }
        }

        // The callback is removed and the pending requests are disposed before the state is saved.
        // After this, a late result can no longer change authState.
        AuthLib.removeCallback(authListener)
        disposables.clear()
        AuthStateStorage.get().save(authState)
        if (finishOnClose) {
            router.finish()
        }
    }

    /**
     * The user's name, phone and photo are loaded for the partial token, tried again up to the
     * data's retryCount times; a failure is toasted and the user views hidden.
     */
    private fun handleBlockedUser(data: ExtendTokenPasswordData) {
        // The panel is first shown empty with progress on, while the user request runs.
        view.showUserInfo(null, null, null, showProgress = true)
        CodeRequests.run<PartialTokenUserRequest.User> { PartialTokenUserRequest(data.partialToken) }
            .retry(data.retryCount.toLong())
            .subscribe({ view.showUserInfo(it.name, it.phone, it.photo, showProgress = false) }, {
                Toast.makeText(context, ErrorMessageMapper.toErrorMessage(context, it).text, Toast.LENGTH_SHORT).show()
                view.hideSecondaryViews()
            })
            .also { disposables.add(it) }
    }

    /**
     * Signs in with the typed password on the auth API, as the data says: the partial token is
     * extended, the silent token exchanged, the sid's or the e-mail secret's account signed in, else
     * the data's login. The result reaches authListener; a refusal (a wrong password) is shown as
     * its strategy says.
     */
    fun onContinueClick(password: String) {
        val meta = AuthMetaInfo.createDefault()
        // when takes the first branch that matches. If any earlier type also extends
        // BaseAskPasswordData, it must stay above that branch, or the generic login request would
        // take over. Data of any other type makes the click do nothing.
        val login = when (val data = askPasswordData) {
            is ExtendTokenPasswordData -> AuthFacade.login(context, ExtendTokenLoginRequest(data.partialToken, data.extendHash, password), meta)
            is SilentTokenPasswordData -> AuthFacade.login(context, SilentTokenLoginRequest(data.silentToken, data.silentTokenUuid, password), meta)
            is AskPasswordSidState -> AuthFacade.login(context, SidLoginRequest(data.sid, password), meta)
            is AskPasswordEmailState -> AuthFacade.login(context, EmailSecretLoginRequest(data.secret, password), meta)
            is BaseAskPasswordData -> AuthFacade.login(context, AuthState.byLogin(data.login, password, null), meta)
            else -> return
        }
        // The success handler is empty because the result arrives through authListener. On an
        // error, authState is set first, so onDetach later routes as for a failed attempt.
        login.subscribeWithApiErrorHandle({}, { authState = AuthStateError; it.handle {} })
            .also { disposables.add(it) }
    }

    fun onForgotPasswordClick() {
        // An empty list is passed. The router then opens the recovery browser, which for
        // ExtendTokenPasswordData carries the partial token.
        AuthRouter.openRestoreAccount(arrayListOf())
        router.openRecoveryBrowser()
    }

    fun bindData(askPasswordData: AskPasswordData) {
        this.askPasswordData = askPasswordData
        // Only ExtendTokenPasswordData triggers a network load. E-mail and sid data fill the panel
        // from their stored fields. Everything else hides the panel and progress.
        when {
            askPasswordData is ExtendTokenPasswordData -> handleBlockedUser(askPasswordData)
            askPasswordData is AskPasswordEmailState && askPasswordData.extendData != null -> {
                val extendData = askPasswordData.extendData
                view.showUserInfo(
                    name = extendData.token,
                    phone = extendData.login,
                    photoUrl = extendData.password,
                    showProgress = false
                )
            }
            askPasswordData is AskPasswordSidState && askPasswordData.user != null -> {
                val user = askPasswordData.user
                view.showUserInfo(
                    name = user.token,
                    phone = user.login,
                    photoUrl = user.password,
                    showProgress = false
                )
            }
            else -> view.hideSecondaryViews()
        }
    }

}
