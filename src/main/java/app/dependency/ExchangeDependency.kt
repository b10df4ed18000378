package app.dependency

import app.account.AccountProviderFactory
import app.auth.di.AuthDependencies
import app.interaction.AuthRouter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import tier.Tier
import users.ExchangeUser

/**
 * What the add-account screen takes from the app: its saved accounts, with their profiles from the
 * API, and the start of sign-in for another account.
 */
open class ExchangeDependency {

    open fun loadUsers(): Single<List<ExchangeUser>> = Single.fromCallable {
        val context = AuthDependencies.context()
        val accounts = AccountProviderFactory().createAccountProvider { context }?.accounts.orEmpty()
        if (accounts.isEmpty()) {
            emptyList()
        } else {
            @Suppress("UNCHECKED_CAST")
            val profiles = AuthDependencies.requireApi().execute(UsersGetRequest(accounts.map { it.uid })) as Map<Long, UsersGetRequest.Profile>
            accounts.map { account ->
                val profile = profiles[account.uid.value]
                ExchangeUser(account.uid, profile?.name.orEmpty(), null, profile?.photo, null, account.username, null, account.ordinal, Tier.NORMAL)
            }
        }
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /** Sign-in starts over for a new account. */
    open fun addAccount() = AuthRouter.restartFlow()
}
