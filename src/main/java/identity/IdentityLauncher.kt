/*
 * Opens the identity screens for a fragment. openRequest shows IdentityFragment for a single
 * requested key with the context's identity card, and openAppsIdentity shows AppsIdentityFragment
 * for the whole context under the key "vk_apps". Both host their fragment in VkIdentityActivity
 * and start it for a result with request code 109.
 */
package identity

import app.dialog.FragmentHostActivity
import com.vk.superapp.browser.internal.ui.identity.fragments.VkIdentityActivity
import identity.fragments.AppsIdentityFragment
import identity.fragments.IdentityFragment
import androidx.fragment.app.Fragment

class IdentityLauncher(val fragment: Fragment) : BaseIdentityLauncher(fragment) {

    override fun openRequest(identityContext: IdentityContext, requestKey: String) {
        val args = IdentityFragment.IdentityFragmentBuilder(requestKey, identityContext.identityCard).setIdentityContext(identityContext).build()

        FragmentHostActivity.startForResult(fragment, VkIdentityActivity::class.java, IdentityFragment::class.java, args, 109)
    }

    override fun openAppsIdentity(identityContext: IdentityContext) {
        val args = AppsIdentityFragment.AppsIdentityFragmentBuilder("vk_apps").setIdentityContext(identityContext).build()
        FragmentHostActivity.startForResult(fragment, VkIdentityActivity::class.java, AppsIdentityFragment::class.java, args, 109)
    }

    override fun onAccessChanged(enabled: Boolean, accessList: List<*>, appId: Long) {
    }
}
