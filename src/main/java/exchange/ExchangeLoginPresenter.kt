package exchange

import android.os.Bundle
import base.BasePresenter
import cd.b_2
import com.vk.dto.common.id.UserId
import core.AuthErrors
import app.auth.core.AuthType
import core.AuthUsers
import deps.DependencyHolder.AuthDependencies
import extensions.fail
import app.interaction.AuthRouter
import stats.Analytics
import stats.AnalyticsEvent
import terms.TermsView
import users.ExchangeUser
import util.Checks
import yd.a_2

/**
 * Users whose id is in hiddenUsers never reach the view. An empty list hides nobody.
 */
open class ExchangeLoginPresenter(
    bundle: Bundle?,
    private val hiddenUsers: List<UserId> = emptyList()
) : BasePresenter<ExchangeLoginView?>(bundle), TermsView {

    override val screen = AuthType.Kind.EXCHANGE_LOGIN

    private var firstLoad = true

    override fun onAuthFailure() {
        Checks.check()
        // The reset runs before fail() because nothing after fail() executes.
        authSession()
        resetState()
        // fail() never returns
        fail(AuthErrors.authFailure())
    }

    override fun onNetworkFailure() {
        Checks.check()
        authSession()
        resetState()
        fail(AuthErrors.networkFailure())
    }

    override fun onUsersCleared() {
    }

    override fun onUserSelected(users: List<ExchangeUser>, activeUserIndex: Int) {
        // Removes the chosen user, then finishes. With several users, the same list is shown again
        // from index 0.
        usersRepository().removeUser(authSession(), users[activeUserIndex].userId)
        finish()
        if (users.size > 1) {
            view()?.showUsers(users, 0)
        }
    }

    fun onSignUpClicked() {
        analytics().track(screen, AuthType.Place.EXCHANGE_LOGIN, AuthType.Element.SIGN_UP_BUTTON)
        AuthRouter.trackRegistrationStart()
        Analytics.log(AnalyticsEvent.AUTH_WITHOUT_PASSWORD)
        // Password mode is set before openNext() so the next screen starts in it.
        registrationFlow().setPasswordMode(true)
        router().openNext()
    }

    open fun onLoginClicked() {
        analytics().track(screen, AuthType.Place.EXCHANGE_LOGIN, AuthType.Element.LOGIN_BUTTON)
        Analytics.log(AnalyticsEvent.AUTH_WITHOUT_PASSWORD)
        loginFlow().start(false)
    }

    fun onLegalClicked() {
        AuthDependencies.openLegal()
    }

    override fun loadUsers(fromPhone: Boolean) {
        usersRepository().loadUsers(authSession(), fromPhone)
            .t(b_2.e())
            .y(a_2.c())
            .v { loadedUsers ->
                val usersList = mutableListOf<AuthUsers.User>()
                for (user in loadedUsers) {
                    // Each loaded user is checked against the whole hiddenUsers list, so the
                    // filter is linear in its size.
                    if (!hiddenUsers.contains(user.userId)) {
                        usersList.add(user)
                    }
                }
                setUsers(usersList.mapUsers())
            }
            .disposeOnDestroy()
    }

    // Users without an entry in userIndices() get -1
    private fun List<AuthUsers.User>.mapUsers(): List<ExchangeUser> = map {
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
