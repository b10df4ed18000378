/*
 * Assembles the account provider chain: SystemAccountProvider is wrapped in
 * DelegatingAccountProvider, then AesAccountSource, then FilteredAccountProvider, whose gate
 * re-reads a boolean resource on every check. Any exception while building, including one from
 * SystemAccountProvider resolving its AccountManager at construction, is logged and returns null.
 */
package app.account

import app.crypto.AesAccountSource
import app.logging.AppLogger
import app.res.BooleanResIds
import android.content.Context
import android.content.res.Resources

class AccountProviderFactory {
    fun createAccountProvider(contextGetter: () -> Any?): AccountProvider? = try {
        FilteredAccountProvider(
            delegate = AesAccountSource(
                delegate = DelegatingAccountProvider(SystemAccountProvider(contextGetter = contextGetter))
            ),
            isEnabled = { isResourceEnabled(contextGetter) }
        )
    } catch (e: Exception) {
        AppLogger.d(e)
        null
    }

    /**
     * A missing resource is logged and treated as disabled.
     */
    private fun isResourceEnabled(contextGetter: () -> Any?): Boolean {
        try {
            return (contextGetter() as Context).resources.getBoolean(BooleanResIds.account_manager_enabled)
        } catch (e: Resources.NotFoundException) {
            AppLogger.d(e)
        }
        return false
    }
}
