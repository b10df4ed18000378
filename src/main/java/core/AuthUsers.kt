package core

import android.accounts.AccountManager
import android.util.LongSparseArray
import app.account.AccountProviderFactory
import app.account.AccountRecord
import app.auth.core.SignUpDataHolder
import app.auth.di.AuthDependencies
import app.dependency.UsersGetRequest
import app.res.StringRes
import com.vk.dto.common.id.UserId
import io.reactivex.rxjava3.core.Observable
import tier.Tier

/**
 * The accounts saved on the phone, with their names and photos from the API: the users a screen
 * offers to continue as. Only the phone keeps accounts, so the session and fromPhone that the
 * callers pass choose nothing more.
 */
class AuthUsers {

    /** A saved account; [exchangeToken] is the access token it signs in with. */
    class User(
        val userId: UserId,
        val name: String,
        val phone: String?,
        val avatarUrl: String?,
        val email: String?,
        val login: String?,
        val exchangeToken: String?,
        val profileType: Tier
    )

    /** Each loaded user's place among the saved accounts, by user id. */
    val indices = LongSparseArray<Int>()

    fun savedAccounts(): List<AccountRecord> {
        val context = AuthDependencies.context()
        return AccountProviderFactory().createAccountProvider { context }?.accounts.orEmpty()
    }

    fun loadUsers(session: SignUpDataHolder?, fromPhone: Boolean): Observable<List<User>> = Observable.fromCallable {
        val accounts = savedAccounts()
        @Suppress("UNCHECKED_CAST")
        val profiles = if (accounts.isEmpty()) emptyMap() else
            AuthDependencies.requireApi().execute(UsersGetRequest(accounts.map { it.uid })) as Map<Long, UsersGetRequest.Profile>
        accounts.map { account ->
            indices.put(account.uid.value, account.ordinal)
            val profile = profiles[account.uid.value]
            User(account.uid, profile?.name.orEmpty(), null, profile?.photo, null, account.username, account.accessToken, Tier.NORMAL)
        }
    }

    /** Takes the user's account off the phone. */
    fun removeUser(session: SignUpDataHolder?, userId: UserId) {
        val context = AuthDependencies.context()
        val manager = AccountManager.get(context)
        manager.getAccountsByTypeForPackage(context.getString(StringRes.vk_account_manager_id), context.packageName)
            .filter { manager.getUserData(it, "uid") == userId.value.toString() }
            .forEach { manager.removeAccountExplicitly(it) }
    }
}
