package app.dependency

import core.AuthUsers
import app.auth.core.AuthLib
import app.auth.core.LoginScreen
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import users.ExchangeUser

/**
 * What the add-account screen takes from the app: its saved accounts, with their profiles from the
 * API, and the start of sign-in for another account.
 */
open class ExchangeDependency {

    open fun loadUsers(): Single<List<ExchangeUser>> = AuthUsers().let { repository ->
        repository.loadUsers(null, true).firstOrError().map { users ->
            users.map { ExchangeUser(it.userId, it.name, null, it.avatarUrl, null, it.login, null, repository.indices[it.userId.value], it.profileType) }
        }
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /** Sign-in for a new account starts at the flow's login screen. */
    open fun addAccount() = AuthLib.getAuthSettings().openLoginScreen(LoginScreen.Arguments(false, ""))
}
