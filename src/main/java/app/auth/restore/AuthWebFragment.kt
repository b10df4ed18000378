package app.auth.restore

import views.ViewHelper
import checks.Checks
import tokens.AuthRequest
import app.browser.bridge.AuthProvidersBridge
import bans.BanInfo
import browser.CloseResult
import com.vk.auth.main.e_2
import com.vk.dto.common.id.UserId
import com.vk.superapp.browser.ui.a_2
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
import threads.post

open class AuthWebFragment : a_2() {

    /**
     * OnCloseAction calls this before it starts any restart intent.
     */
    var closeHandler: (CloseResult) -> Unit = { a()?.onBackPressed() }
    private val presenter by lazy { AuthPresenter(this) }

    private val accessToken: String?
        get() = g2()?.getString("accessToken")

    private val secret: String?
        get() = g2()?.getString("secret")

    private val authCredentials: AuthConfig?
        get() = g2()?.getParcelable("authCredentials")

    private val keepAlive: Boolean
        get() = g2()?.getBoolean("keepAlive", false) ?: false

    override fun k5(): AuthProvidersBridge {
        // Fragment arguments override the bridge's values. A stored token or credentials replace
        // the ones passed in, and while keepAlive is set, going forward is reported as
        // unavailable.
        return AuthProvidersBridge(
            a5(),
            {
                // The request built from the argument token uses the default user id and zero for
                // both numeric fields.
                accessToken?.let { token ->
                    AuthRequest(token, UserId.DEFAULT, secret, 0, 0L)
                } ?: it
            },
            { authCredentials ?: it },
            { canGoForward -> !keepAlive && canGoForward }
        )
    }

    override fun K3() {
        super.K3()
        presenter.refreshBars()
    }

    override fun O3(view: View, bundle: Bundle?) {
        super.O3(view, bundle)
        presenter.setupWindowInsets(view)
        ViewHelper.setup(view)
    }

    /**
     * The holder stays null unless a restart is requested. The close handler and the activity
     * start are posted, not run inside this callback.
     */
    override fun V0(): (CloseResult) -> Unit = { closeResult ->
        val withIntent = Ref.ObjectRef<Pair<Context, Intent>?>()
        when (closeResult) {
            is CloseResult.Ban -> AuthLib.notifyListeners(BanScreenAction(closeResult))
            is CloseResult.Restart -> {
                if (closeResult.restart) {
                    // CLEAR_TOP with SINGLE_TOP reuses an existing VkClientAuthActivity and clears
                    // the activities above it.
                    val context = requireContext()
                    val intent = Intent(context, VkClientAuthActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    withIntent.element = context to AuthIntentExtras.putOpenLoginPass(intent, true)
                }
            }
            is CloseResult.BackPress -> {
                M1()
                if (w2().r0() > 1) w2().d1() else a()?.v()?.k()
            }
        }
        post(action = OnCloseAction(this, closeResult, withIntent))
    }

    override fun z3(z: Boolean) {
        super.z3(z)
        presenter.onVisibilityChanged(z)
    }

    class AuthPresenter(fragment: AuthWebFragment) : SystemBarsController(fragment) {
        override fun updateStatusBar(dark: Boolean) {
            super.updateStatusBar(dark)
            // always throws
            Checks.fail()
        }

        override fun updateNavigationBar(dark: Boolean) {}
    }

    companion object {
        fun createBanBundle(banInfo: BanInfo): Bundle {
            val darkUrl = Uri.Builder()
                    .scheme("https")
                    .authority(e_2.a_5.i())
                    .appendPath(VkAppId.APP_ID_BLOCKED.path)
                    .appendEmptyPath()
                    .appendQueryParameter("first_name", banInfo.firstName ?: "")
                    .build()
                    .toString()
            // The "accessToken" and "secret" keys must match the getters above, which read them
            // back.
            return a_2.b_2.c(a_2.V0, darkUrl, 0L, 2, null).apply {
                putString("accessToken", banInfo.accessToken)
                putString("secret", banInfo.secret)
            }
        }

        fun createRestoreBundle(accessToken: String? = null, lagacyUrl: String? = null, login: String? = null): Bundle {
            val uriBuilder = Uri.Builder()
                    .scheme("https")
                    .authority(e_2.a_5.i())
                    .appendPath("restore")
                    .appendEmptyPath()
            // Every query parameter of the legacy URL is copied. A login added afterwards is
            // appended, not substituted.
            if (!TextUtils.isEmpty(lagacyUrl)) {
                val uri = Uri.parse(lagacyUrl)
                val queryNames = uri.queryParameterNames
                for (key in queryNames) uriBuilder.appendQueryParameter(key, uri.getQueryParameter(key))
            }
            if (!TextUtils.isEmpty(login)) uriBuilder.appendQueryParameter("login", login)
            return a_2.b_2.c(a_2.V0, uriBuilder.build().toString(), 0L, 2, null).apply {
                putString("accessToken", accessToken)
            }
        }

        fun createAuthBundle(accessToken: String?, credentials: AuthConfig?, keepAlive: Boolean): Bundle {
            // The keys must match the accessToken, authCredentials and keepAlive getters. If the
            // arguments lack keepAlive, the getter reads it as false.
            return a_2.b_2.c(a_2.V0, e_2.a_5.f(), 0L, 2, null).apply {
                putString("accessToken", accessToken)
                putParcelable("authCredentials", credentials)
                putBoolean("keepAlive", keepAlive)
            }
        }
    }
}
