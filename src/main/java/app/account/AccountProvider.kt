package app.account

import android.content.Context

/**
 * A source of the app's saved accounts.
 */
interface AccountProvider {
    val context: Context

    val accounts: List<AccountRecord>
}
