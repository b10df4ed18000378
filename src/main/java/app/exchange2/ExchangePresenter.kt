package app.exchange2

import app.dependency.ExchangeDependency
import auth.ui.AuthView
import auth.ui.BasePresenter
import base.LoginView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import users.ExchangeUser

/**
 * The add-account screen: the saved accounts less [usersToHide], with progress while they load,
 * and "add account", which starts sign-in for another account.
 */
internal class ExchangePresenter(
    private val scope: CompositeDisposable,
    private val dependency: ExchangeDependency,
    private val usersToHide: List<ExchangeUser>
) : BasePresenter() {

    override fun attachView(view: AuthView) {
        super.attachView(view)
        val loginView = view as LoginView
        loginView.setProgressVisible(true)
        scope.add(
            dependency.loadUsers()
                .doFinally { loginView.setProgressVisible(false) }
                .subscribe({ users ->
                    loginView.setUsers(users.filter { user -> usersToHide.none { it.userId == user.userId } }, 0)
                }, ::onError)
        )
    }

    fun onAddAccountClick() = dependency.addAccount()
}
