/*
 * Reads the system AccountManager's accounts of the type named by a string resource and limited to
 * this app's package, then turns each account's user data into an AccountRecord. The context comes
 * from the getter on each use. The AccountManager is resolved once at construction, and the
 * account type lazily on the first read.
 */
package app.account

import app.logging.AppLogger
import app.res.StringRes
import android.accounts.AccountManager
import android.content.Context
import com.vk.dto.common.id.UserId

class SystemAccountProvider(
    private val contextGetter: () -> Any?,
    val accountManager: AccountManager = AccountManager.get(contextGetter() as Context)
) : AccountProvider {
    override val context: Context
        get() = contextGetter() as Context

    val accountType: String by lazy { context.getString(StringRes.vk_account_manager_id) }

    override val accounts: List<AccountRecord>
        get() = try {
            // Accounts whose uid is missing or not a valid long, or that have no access token, are
            // dropped first, so the uid and token reads in the mapping step find values.
            accountManager.getAccountsByTypeForPackage(accountType, context.packageName)
                .filter { accountManager.getUserData(it, UID_ARG)?.toLongOrNull() != null }
                .filter { accountManager.getUserData(it, ACCESS_TOKEN_ARG) != null }
                .map {
                    // Absent or unparsable optional numbers default to 0; for example, an
                    // expires_in of "abc" gives expiresInSec 0.
                    AccountRecord(
                        uid = UserId(accountManager.getUserData(it, UID_ARG).toLong()),
                        username = it.name,
                        accessToken = accountManager.getUserData(it, ACCESS_TOKEN_ARG),
                        secret = accountManager.getUserData(it, SECRET_ARG),
                        expiresInSec = accountManager.getUserData(it, EXPIRES_IN_ARG)?.toIntOrNull()
                            ?: 0,
                        trustedHash = accountManager.getUserData(it, TRUSTED_HASH_ARG),
                        createdMs = accountManager.getUserData(it, CREATED_ARG)?.toLongOrNull() ?: 0,
                        ordinal = accountManager.getUserData(it, ORDINAL_ARG)?.toIntOrNull() ?: 0
                    )
                }
        } catch (e: Exception) {
            // Any failure while querying or mapping gives an empty list instead of propagating.
            AppLogger.d(e)
            emptyList()
        }

    companion object {
        private const val UID_ARG = "uid"
        private const val ACCESS_TOKEN_ARG = "access_token"
        private const val SECRET_ARG = "secret"
        private const val EXPIRES_IN_ARG = "expires_in"
        private const val TRUSTED_HASH_ARG = "trusted_hash"
        private const val CREATED_ARG = "created"
        private const val ORDINAL_ARG = "ordinal"
    }
}
