package com.vk.superapp.browser.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.browser.bridge.WebBridge
import com.vk.superapp.api.dto.app.WebApiApplication

/**
 * Hosts one browser screen: the fragment its intent names, or a [BrowserFragment] for the app,
 * the "directUrl" or the app id its intent carries.
 */
open class VkBrowserActivity : AppCompatActivity() {

    val fragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, createFragment(), FRAGMENT_TAG)
                .commitNow()
        }
    }

    private fun createFragment(): Fragment {
        @Suppress("UNCHECKED_CAST")
        val fragmentClass = intent.getSerializableExtra(KEY_FRAGMENT_CLASS) as? Class<out Fragment>
        val fragment = fragmentClass?.newInstance() ?: BrowserFragment()
        val app = intent.getParcelableExtra<WebApiApplication>(KEY_APP)
        fragment.arguments = intent.getBundleExtra(KEY_ARGS)
            ?: app?.let { BrowserFragment.createArgs(it) }
            ?: BrowserFragment.createArgs(intent.getStringExtra(KEY_DIRECT_URL), intent.getLongExtra(KEY_APP_ID, 0L))
        return fragment
    }

    /**
     * Results of screens the commands start from the activity (not from the fragment) go to the
     * app's commands.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode shr 16 == 0) {
            (fragment as? BrowserFragment)?.appPresenter?.storyBox?.onActivityResult(requestCode, resultCode, data)
        }
        if (requestCode == WebBridge.SHARE_REQUEST_CODE) {
            (fragment as? BrowserFragment)?.bridge?.share?.handleActivityResult(resultCode, data)
        }
    }

    /** Back goes back in the page's history first. */
    override fun onBackPressed() {
        val webView = (fragment as? BrowserFragment)?.webView
        if (webView != null && webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    companion object {
        const val KEY_DIRECT_URL = "directUrl"
        const val KEY_APP_ID = "app_id"
        const val KEY_APP = "app"
        private const val KEY_FRAGMENT_CLASS = "fragment_class"
        private const val KEY_ARGS = "args"
        private const val FRAGMENT_TAG = "browser"

        /** Opens the web app [appId] loaded from the API. */
        fun startApp(context: Context, appId: Long) {
            start(context, Intent(context, VkBrowserActivity::class.java).putExtra(KEY_APP_ID, appId))
        }

        /** Opens [app], already loaded. */
        fun startApp(context: Context, app: WebApiApplication) {
            start(context, Intent(context, VkBrowserActivity::class.java).putExtra(KEY_APP, app))
        }

        fun startFragment(context: Context, fragmentClass: Class<out Fragment>, args: Bundle) {
            start(
                context,
                Intent(context, VkBrowserActivity::class.java)
                    .putExtra(KEY_FRAGMENT_CLASS, fragmentClass)
                    .putExtra(KEY_ARGS, args)
            )
        }

        /** A context that is not an activity starts the browser in a new task. */
        private fun start(context: Context, intent: Intent) {
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
