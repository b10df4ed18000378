/*
 * Gates account reads behind a flag that is re-evaluated on every access. When the flag is off, it
 * logs an error and returns an empty list. Context always passes through.
 */
package app.account

import app.logging.AppLogger
import android.content.Context

class FilteredAccountProvider(private val delegate: AccountProvider, private val isEnabled: () -> Any?) :
    AccountProvider {
    fun <T> valueIfEnabled(default: T, func: () -> T): T = if (isEnabled() as Boolean) {
        func()
    } else {
        AppLogger.error("AccountManager is not enabled")
        default
    }

    override val context: Context
        get() = delegate.context

    override val accounts: List<AccountRecord>
        get() = valueIfEnabled(default = emptyList()) { delegate.accounts }
}
