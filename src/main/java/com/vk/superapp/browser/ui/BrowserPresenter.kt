/*
 * Holds one web app's state for its screen and passes display work to the AppBridgeView. Loading
 * and refresh toggle the view's progress, the page load marks the presenter completed, and title
 * changes go to the activity. Most flags read the current application, which BrowserView replaces
 * with a copy after a recommend call, so they follow that swap. The screen attaches its bridge as
 * actionDispatcher and its command handler through setState before the page loads.
 */
package com.vk.superapp.browser.ui

import app.browser.bridge.WebBridge
import app.commands.AppCommandHandler
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.navigation.VkBridgeAnalytics
import elements.WebAppSession
import launcher.AppLauncher
import org.json.JSONObject
import tracking.AnalyticsTracker
import tracking.PermissionSet
import utils.VkUiRxMethodEvent
import webapps.bridge.AppBridgeView

/**
 * The presenter of one web app's screen: the app it shows, its state and its commands.
 */
class BrowserPresenter(
    override val view: AppBridgeView,
    override var application: WebApiApplication,
    override val params: Map<*, *>? = null
) : AppBridgeView.AppPresenter {

    override val navigation = AnalyticsTracker()
    override val analytics = VkBridgeAnalytics(application.appId)
    override val launcher = AppLauncher()
    override val permissions = PermissionSet()
    override val items: List<*> = emptyList<Any>()
    override val categoryId: Long? = null

    /**
     * Without a session, the settings are keyed by the app id as text; setSession falls back to
     * the same when it is given null.
     */
    override var settings = WebAppSession(application.appId.toString())
        private set
    override var storyBox: AppCommandHandler? = null
        private set
    override var appTitle: String = application.title
        private set

    /** Answers the page's calls: the screen's bridge, once attached. */
    var actionDispatcher: WebBridge? = null

    private var completed = false
    private var enabled = true
    /**
     * This is cleared on the first page load and never set again, so isFirstLaunch is true only
     * until then.
     */
    private var firstLaunch = true

    override val appId: Long
        get() = application.appId

    override val currentApp: WebApiApplication
        get() = application

    override val url: String
        get() = launcher.buildUrl(application, params?.entries?.joinToString("&") { "${it.key}=${it.value}" })

    /** Called by the screen when the app's page has loaded. */
    fun onPageLoaded() {
        completed = true
        firstLaunch = false
        view.hideProgress()
    }

    /** An answer that came over an Rx stream goes to the page as its method's result. */
    fun handleVkUiRxEvent(event: VkUiRxMethodEvent) {
        // Nothing is sent while no bridge is attached.
        actionDispatcher?.sendResult(event.method, event.result)
    }

    override fun isCompleted() = completed

    override fun setState(state: AppCommandHandler) {
        storyBox = state
    }

    override fun isVisible() = view.isInForeground

    override fun isEnabled() = enabled

    override fun setEnabled(it: Boolean) {
        enabled = it
    }

    override fun isLaunchable() = application.webViewUrl.isNotEmpty()

    override fun isRestricted() = application.isRestricted

    /**
     * Id 0 counts as not installed, and it also hides the menu.
     */
    override fun isInstalled() = application.appId != 0L

    override fun isMenuVisible() = application.appId != 0L

    /**
     * Being active needs both the enabled flag and a resumed fragment.
     */
    override fun isActive() = enabled && view.isInForeground

    override fun isFirstLaunch() = firstLaunch

    override fun refresh() {
        // This is cleared so that isCompleted stays false until the reloaded page calls
        // onPageLoaded again.
        completed = false
        view.refreshScreen()
    }

    override fun setSession(session: WebAppSession?) {
        settings = session ?: WebAppSession(application.appId.toString())
    }

    override fun parseAppId(it: JSONObject): String? =
        if (it.has("app_id")) it.getString("app_id") else null

    override fun setRefreshing(b: Boolean) {
        if (b) view.showProgress() else view.hideProgress()
    }

    override fun setTitle(it: String?) {
        // A null title is stored as empty text, while the activity gets the null as it is.
        appTitle = it ?: ""
        view.activity.title = it
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) view.showProgress() else view.hideProgress()
    }
}
