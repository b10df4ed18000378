package app.account

import app.crypto.AesAccountSource
import app.log.ErrorLogger
import app.res.BooleanResIds
import android.content.Context
import android.content.res.Resources

class AccountProviderFactory {
    /**
     * Any construction failure is logged and yields null instead of a provider.
     */
    fun createAccountProvider(contextGetter: () -> Any?): AccountProvider? = try {
        FilteredAccountProvider(
            delegate = AesAccountSource(
                delegate = DelegatingAccountProvider(SystemAccountProvider(contextGetter = contextGetter))
            ),
            isEnabled = { isResourceEnabled(contextGetter) }
        )
    } catch (e: Exception) {
        ErrorLogger.d(e)
        null
    }

    private fun isResourceEnabled(contextGetter: () -> Any?): Boolean {
        try {
            // Evaluated on each accounts read; a missing resource is logged and counts as
            // disabled.
            return (contextGetter() as Context).resources.getBoolean(BooleanResIds.account_manager_enabled)
        } catch (e: Resources.NotFoundException) {
            ErrorLogger.d(e)
        }
        return false
    }
}
