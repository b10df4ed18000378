/*
 * Drives the exchange login screen. It loads saved users, drops any whose id is in hiddenUsers,
 * maps the rest to ExchangeUser and passes them to setUsers. Choosing a user signs in with that
 * user's exchange token, and a failure resets state and shows an error picked by whether it was a
 * network error. The button handlers record analytics and then route to passwordless sign-up, the
 * login screen or the legal page. Rx subscriptions are tied to the presenter's lifetime through
 * disposeOnDestroy.
 */
package exchange

import android.os.Bundle
import base.BasePresenter
import com.vk.dto.common.id.UserId
import app.auth.core.AuthType
import core.AuthUsers
import app.auth.core.AuthMetaInfo
import app.auth.core.LoginScreen
import app.auth.di.AuthDependencies
import app.auth.flow2.AuthFacade
import app.vk.auth.ErrorMessageMapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.interaction.AuthRouter
import res.R
import terms.TermsView
import tracking.AuthMethod
import tracking.AuthMethodTracker
import users.ExchangeUser

open class ExchangeLoginPresenter(
    bundle: Bundle?,
    private val hiddenUsers: List<UserId> = emptyList()
) : BasePresenter<ExchangeLoginView?>(bundle), TermsView {

    override val screen = AuthType.Kind.EXCHANGE_LOGIN

    private var firstLoad = true

    override fun onAuthFailure() {
        authSession()
        resetState()
        getView()?.showErrorMessage(getAppContext().getString(R.string.vk_auth_unknown_error))
    }

    /**
     * Reached from both the sign-in error handler and the user-loading error handler.
     */
    override fun onNetworkFailure() {
        authSession()
        resetState()
        getView()?.showErrorMessage(getAppContext().getString(R.string.auth_load_network_error))
    }

    override fun onUsersCleared() {
    }

    override fun onUserSelected(users: List<ExchangeUser>, activeUserIndex: Int) {
        // Signs in as the chosen user with its saved token; the auth activity closes on the result.
        view()?.setLoading(true)
        // A null exchange token becomes an empty string instead of skipping the call.
        // activeUserIndex is not range-checked here. The success callback does nothing.
        AuthFacade.loginWithAccessToken(getAppContext(), users[activeUserIndex].exchangeToken.orEmpty(), AuthMetaInfo.createDefault())
            .subscribe({}, { if (ErrorMessageMapper.isNetworkError(it)) onNetworkFailure() else onAuthFailure() })
            .disposeOnDestroy()
    }

    fun onSignUpClicked() {
        analytics().track(screen, AuthType.Place.EXCHANGE_LOGIN, AuthType.Element.SIGN_UP_BUTTON)
        AuthRouter.trackRegistrationStart()
        AuthMethodTracker.track(AuthMethod.AUTH_WITHOUT_PASSWORD)
        // Passwordless mode is set before the phone step opens, so that step starts in it.
        authSession().passwordlessAuth = true
        router().openPasswordlessAuth()
    }

    /**
     * Open so that subclasses can change where login leads.
     */
    open fun onLoginClicked() {
        analytics().track(screen, AuthType.Place.EXCHANGE_LOGIN, AuthType.Element.LOGIN_BUTTON)
        AuthMethodTracker.track(AuthMethod.AUTH_WITHOUT_PASSWORD)
        router().openLoginScreen(LoginScreen.Arguments(false, ""))
    }

    fun onLegalClicked() {
        AuthDependencies.openLegal()
    }

    /**
     * Loading runs on the io scheduler and the result is handled on the main thread. Any load
     * error is reported as a network failure.
     */
    override fun loadUsers(fromPhone: Boolean) {
        usersRepository().loadUsers(authSession(), fromPhone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadedUsers ->
                val usersList = mutableListOf<AuthUsers.User>()
                // With loaded users A, B and C and hiddenUsers holding B's id, setUsers receives A
                // and C in their original order.
                for (user in loadedUsers) {
                    if (!hiddenUsers.contains(user.userId)) {
                        usersList.add(user)
                    }
                }
                setUsers(usersList.mapUsers())
            }, { onNetworkFailure() })
            .disposeOnDestroy()
    }

    // Users without an entry in userIndices() get -1
    private fun List<AuthUsers.User>.mapUsers(): List<ExchangeUser> = map {
        // userIndices() is looked up by the id's raw value once for each user.
        ExchangeUser(
            it.userId,
            it.name,
            it.phone,
            it.avatarUrl,
            it.email,
            it.login,
            it.exchangeToken,
            userIndices().get(it.userId.value, -1),
            it.profileType
        )
    }

}
