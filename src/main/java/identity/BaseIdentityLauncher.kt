package identity

import androidx.fragment.app.Fragment

/**
 * Opens the identity screens for a web app from [host].
 */
abstract class BaseIdentityLauncher(val host: Fragment) {
    abstract fun openRequest(identityContext: IdentityContext, requestKey: String)

    abstract fun openAppsIdentity(identityContext: IdentityContext)

    abstract fun onAccessChanged(enabled: Boolean, accessList: List<*>, appId: Long)
}
