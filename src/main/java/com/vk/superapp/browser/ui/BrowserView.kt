package com.vk.superapp.browser.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import activityresult.ElementsTracker
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.bridge.OrderBoxHandler
import app.browser.bridge.SetViewTextAction
import app.browser.bridge.WebBridge
import banner.BannerItem
import jsbridge.ActionKind
import com.vk.superapp.api.dto.app.WebApiApplication
import routing.BridgeRouter
import webapps.bridge.AppBridgeView

/**
 * The screen side of a web app shown in a [BrowserFragment].
 */
class BrowserView(private val fragment: BrowserFragment) : AppBridgeView {

    override val router = BridgeRouter()

    /** The silent mode the page asked for last. */
    var silentMode = false
        private set

    override val resultHandler: (Boolean) -> Unit = { silentMode = it }

    override val isInForeground: Boolean
        get() = fragment.isResumed

    override val activity: Activity
        get() = fragment.requireActivity()

    override fun dismiss() {
        val fragmentManager = fragment.parentFragmentManager
        if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStack() else closeScreen()
    }

    override fun closeScreen() {
        fragment.activity?.finish()
    }

    override fun hideProgress() {
        fragment.progressView?.visibility = View.GONE
    }

    override fun showProgress() {
        fragment.progressView?.visibility = View.VISIBLE
    }

    override fun showMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun hideKeyboard() {
        val view = fragment.view ?: return
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The goods order box: the page orders [orderInfo]'s goods. */
    override fun showAppMenu(application: WebApiApplication, orderInfo: OrderBoxHandler.OrderInfo?) {
        fragment.showOrderBox(orderInfo ?: return, ActionKind.SHOW_GOODS_ORDER_BOX)
    }

    override fun showApps(apps: List<WebApiApplication?>) {
        val shown = apps.filterNotNull()
        AlertDialog.Builder(activity)
            .setItems(shown.map { it.title }.toTypedArray()) { _, which -> fragment.openApp(shown[which], null) }
            .show()
    }

    /** The actions of the screen's menu: share the app's page or copy its link. */
    override fun showActionMenu(disabledActions: List<String>) {
        val url = fragment.webView?.url ?: fragment.appPresenter?.url ?: return
        val actions = MENU_ACTIONS.filter { it !in disabledActions }
        AlertDialog.Builder(activity)
            .setItems(actions.toTypedArray()) { _, which ->
                val bridge = fragment.bridge ?: return@setItems
                when (actions[which]) {
                    ACTION_SHARE -> fragment.appPresenter?.let {
                        bridge.share.shareApp(it.application, url, WebBridge.SHARE_REQUEST_CODE, false)
                    }
                    ACTION_COPY_LINK -> {
                        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .setPrimaryClip(ClipData.newPlainText(url, url))
                        SetViewTextAction(bridge, url).invoke()
                    }
                }
            }
            .show()
    }

    override fun addActivityResultListener(listener: ElementsTracker) {
        fragment.activityResultListeners.add(listener)
    }

    override fun removeActivityResultListener(listener: ElementsTracker) {
        fragment.activityResultListeners.remove(listener)
    }

    override fun handleResult(result: Boolean): Boolean {
        resultHandler(result)
        return true
    }

    override fun showDialog(title: String?, text: String?, buttonText: String?) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(buttonText ?: activity.getString(android.R.string.ok), null)
            .show()
    }

    /** The subscription box: the page asks to subscribe to the level [launchParams]. */
    override fun openApp(application: WebApiApplication, launchParams: String?) {
        fragment.showSubscriptionBox(launchParams ?: return)
    }

    /** The order box: the page orders [orderInfo]'s item. */
    override fun openAppWithParams(application: WebApiApplication?, orderInfo: OrderBoxHandler.OrderInfo?) {
        fragment.showOrderBox(orderInfo ?: return)
    }

    override fun openAppSection(application: WebApiApplication, sectionId: Int) {
        fragment.openApp(application, "section=$sectionId")
    }

    override fun updateApp(application: WebApiApplication?, itemPosition: Int) {
        application ?: return
        fragment.openApp(application, "item=$itemPosition")
    }

    override fun onRetry() {
        refreshScreen()
    }

    override fun refreshScreen() {
        fragment.errorView?.visibility = View.GONE
        fragment.webView?.reload()
    }

    override fun setSplashState(splashState: Boolean) {
        if (splashState) showProgress() else hideProgress()
    }

    override fun showError(error: String) {
        hideProgress()
        fragment.errorView?.apply {
            text = error
            visibility = View.VISIBLE
        }
    }

    override fun clear() {
        fragment.webView?.clearHistory()
    }

    override fun hideBanner() {
        fragment.bannerView?.visibility = View.GONE
    }

    override fun showBanner(banner: BannerItem) {
        updateBanner(banner)
        fragment.bannerView?.visibility = View.VISIBLE
    }

    override fun updateBanner(banner: BannerItem) {
        fragment.bannerView?.text = banner.title
    }

    override fun sendRecommendation(
        appId: Long,
        withDelay: Boolean,
        onRecommendFinish: (() -> Unit?)?,
        onRecommendFailed: ((Boolean) -> Unit?)?,
        forceHideOnSuccess: Boolean,
        automatic: Boolean
    ) {
        showMessage(activity.getString(android.R.string.ok))
        onRecommendFinish?.invoke()
    }

    override fun setButtonsEnabled(enable: Boolean, isClearAppPick: Boolean) {
        fragment.webView?.isEnabled = enable
    }

    override fun showConfirmDialog(
        isNegativeConfirmButton: Boolean,
        isOtherFriendsToConfirmDialog: Boolean,
        onConfirmAction: () -> Unit?
    ) {
        AlertDialog.Builder(activity)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirmAction() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun trackEvent(eventId: Long, counter: Long, description: String) {
        fragment.appPresenter?.navigation?.trackMethod(description)
    }

    companion object {
        const val ACTION_SHARE = "share"
        const val ACTION_COPY_LINK = "copy_link"
        private val MENU_ACTIONS = listOf(ACTION_SHARE, ACTION_COPY_LINK)
    }
}
