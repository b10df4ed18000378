/*
 * Shows an auth, restore or ban web page inside BrowserFragment, driven by the arguments bundle
 * that the companion builders fill with a page URL plus an optional token, secret, credentials and
 * keepAlive flag. The getters read those arguments back on each access, and createBridge lets them
 * replace the values the bridge would otherwise use. On close, createCloseHandler first reacts to
 * the result on the spot, then schedules OnCloseAction through AsyncRunner. That action calls
 * closeHandler and starts any restart intent left in the shared Ref. AuthPresenter handles system
 * bars and insets on resume, view creation and visibility changes.
 */
package app.auth.restore

import common.ViewHelper
import tokens.AuthRequest
import app.browser.bridge.AuthProvidersBridge
import bans.BanInfo
import browser.CloseResult
import com.vk.dto.common.id.UserId
import com.vk.superapp.browser.ui.BrowserFragment
import app.auth.core.AuthLib
import app.auth.flow2.AuthIntentExtras
import app.util.appendEmptyPath
import app.vk.auth.SystemBarsController
import superapp.ui.VkAppId
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.vk.auth.main.VkClientAuthActivity
import kotlin.jvm.internal.Ref
import credentials.AuthConfig
import threading.AsyncRunner

open class AuthWebFragment : BrowserFragment() {

    /**
     * Called later by OnCloseAction, after the built-in close handling; the default forwards a
     * back press to the host activity and does nothing once the fragment has no activity.
     */
    var closeHandler: (CloseResult) -> Unit = { activity?.onBackPressed() }
    /**
     * Lazy, so the presenter is first built when a lifecycle callback uses it, with the fragment
     * already constructed.
     */
    private val presenter by lazy { AuthPresenter(this) }

    /**
     * Each of these getters reads the arguments on every access and is null when there are no
     * arguments or the key is absent.
     */
    private val accessToken: String?
        get() = arguments?.getString("accessToken")

    private val secret: String?
        get() = arguments?.getString("secret")

    private val authCredentials: AuthConfig?
        get() = arguments?.getParcelable("authCredentials")

    /**
     * False both when arguments are missing and when the key was never put.
     */
    private val keepAlive: Boolean
        get() = arguments?.getBoolean("keepAlive", false) ?: false

    override fun createBridge(): AuthProvidersBridge {
        // Each lambda gets the bridge's own value and returns an override. A stored token becomes
        // an AuthRequest with the default user id, the stored secret and zero numbers; stored
        // credentials replace the default. keepAlive forces forward navigation off: keepAlive true
        // and canGoForward true gives false.
        return AuthProvidersBridge(
            appPresenter,
            {
                accessToken?.let { token ->
                    AuthRequest(token, UserId.DEFAULT, secret, 0, 0L)
                } ?: it
            },
            { authCredentials ?: it },
            { canGoForward -> !keepAlive && canGoForward }
        )
    }

    override fun onResume() {
        super.onResume()
        presenter.refreshBars()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        presenter.setupWindowInsets(view)
        ViewHelper.setup(view)
    }

    /**
     * A new Ref is made for each close so the async OnCloseAction can see an intent set inside the
     * when branch; it stays null except for a Restart with restart set. OnCloseAction is scheduled
     * for every result, after this synchronous step.
     */
    override fun createCloseHandler(): (CloseResult) -> Unit = { closeResult ->
        val withIntent = Ref.ObjectRef<Pair<Context, Intent>?>()
        when (closeResult) {
            is CloseResult.Ban -> AuthLib.notifyListeners(BanScreenAction(closeResult))
            is CloseResult.Restart -> {
                if (closeResult.restart) {
                    val context = requireContext()
                    // CLEAR_TOP with SINGLE_TOP brings an existing auth activity in the task to
                    // the front and clears what sits above it, rather than stacking a new one.
                    val intent = Intent(context, VkClientAuthActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // requireContext throws if the fragment is detached; the intent is only stored
                    // here and started later by OnCloseAction.
                    withIntent.element = context to AuthIntentExtras.putOpenLoginPass(intent, true)
                }
            }
            is CloseResult.BackPress -> {
                appView.hideKeyboard()
                // With two or more entries this fragment's own manager pops; with one or none the
                // activity's dispatcher handles the back press.
                if (parentFragmentManager.backStackEntryCount > 1) parentFragmentManager.popBackStack()
                else activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
        AsyncRunner.runAsync(OnCloseAction(this, closeResult, withIntent))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        presenter.onVisibilityChanged(hidden)
    }

    /**
     * Status bar updates go to the parent controller, while navigation bar updates are ignored by
     * the empty override.
     */
    class AuthPresenter(fragment: AuthWebFragment) : SystemBarsController(fragment) {
        override fun updateStatusBar(dark: Boolean) {
            super.updateStatusBar(dark)
        }

        override fun updateNavigationBar(dark: Boolean) {}
    }

    companion object {
        /** The auth page on the library's web host. */
        private fun authPageUrl(): String = Uri.Builder()
                .scheme("https")
                .authority(com.vk.auth.main.AuthLib.vkUiHost)
                .appendPath("auth")
                .appendEmptyPath()
                .build()
                .toString()

        fun createBanBundle(banInfo: BanInfo): Bundle {
            // A null first name becomes an empty first_name parameter; the token and secret stored
            // below let the bridge build an AuthRequest for the ban page.
            val darkUrl = Uri.Builder()
                    .scheme("https")
                    .authority(com.vk.auth.main.AuthLib.vkUiHost)
                    .appendPath(VkAppId.APP_ID_BLOCKED.path)
                    .appendEmptyPath()
                    .appendQueryParameter("first_name", banInfo.firstName ?: "")
                    .build()
                    .toString()
            return BrowserFragment.createArgs(darkUrl).apply {
                putString("accessToken", banInfo.accessToken)
                putString("secret", banInfo.secret)
            }
        }

        fun createRestoreBundle(accessToken: String? = null, lagacyUrl: String? = null, login: String? = null): Bundle {
            // Every query parameter of lagacyUrl is copied onto the restore URL, then login is
            // appended, e.g. lagacyUrl "?a=1&b=2" with login "u" gives query "?a=1&b=2&login=u".
            val uriBuilder = Uri.Builder()
                    .scheme("https")
                    .authority(com.vk.auth.main.AuthLib.vkUiHost)
                    .appendPath("restore")
                    .appendEmptyPath()
            // TextUtils.isEmpty is true for both null and "", so either skips the copy.
            if (!TextUtils.isEmpty(lagacyUrl)) {
                val uri = Uri.parse(lagacyUrl)
                val queryNames = uri.queryParameterNames
                // queryParameterNames holds each name once and getQueryParameter returns its first
                // value, so a repeated key keeps only its first value.
                for (key in queryNames) uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key))
            }
            if (!TextUtils.isEmpty(login)) uriBuilder.appendQueryParameter("login", login)
            return BrowserFragment.createArgs(uriBuilder.build().toString()).apply {
                // No secret is stored here, so the bridge's AuthRequest gets a null secret.
                putString("accessToken", accessToken)
            }
        }

        fun createAuthBundle(accessToken: String?, credentials: AuthConfig?, keepAlive: Boolean): Bundle {
            // Null credentials leave the bridge's default credentials in place.
            return BrowserFragment.createArgs(authPageUrl()).apply {
                putString("accessToken", accessToken)
                putParcelable("authCredentials", credentials)
                putBoolean("keepAlive", keepAlive)
            }
        }
    }
}
