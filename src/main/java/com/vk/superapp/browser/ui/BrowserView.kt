/*
 * Carries out a web app's screen requests on the BrowserFragment's views: progress, error and
 * banner visibility, dialogs, toasts and the keyboard. Several bridge calls lead to the fragment's
 * payment flows: openApp starts the subscription box, openAppWithParams starts the order box, and
 * showAppMenu starts the goods order box. Rx work runs through router, which the fragment disposes
 * when its view is destroyed. The action menu's choices share or copy the page's url, or change
 * whether the app is recommended, and the menu closes after each one.
 */
package com.vk.superapp.browser.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import activityresult.ActivityResultListener
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import app.api.webapps.RecommendAppRequest
import app.bridge.OrderBoxHandler
import app.browser.bridge.SetViewTextAction
import app.browser.bridge.WebBridge
import app.menu.SheetCallback
import app.onboarding.AppBottomSheetPresenter
import app.onboarding.MenuAction
import banner.BannerItem
import core.BrowserCore
import jsbridge.ActionKind
import com.vk.superapp.api.dto.app.WebApiApplication
import res.R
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

    /**
     * This stores the flag; handleResult goes through it and always reports the result as handled.
     */
    override val resultHandler: (Boolean) -> Unit = { silentMode = it }

    /**
     * Foreground means the fragment is resumed, so a paused screen reads as not visible to the
     * presenter.
     */
    override val isInForeground: Boolean
        get() = fragment.isResumed

    /**
     * requireActivity throws when the fragment is detached, so every method that uses activity
     * must run while it is attached.
     */
    override val activity: Activity
        get() = fragment.requireActivity()

    override fun dismiss() {
        val fragmentManager = fragment.parentFragmentManager
        // With fragments on the back stack, only the top one is popped; otherwise the whole
        // activity finishes.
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
        // Without a view there is no window token, so nothing is hidden.
        val view = fragment.view ?: return
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The goods order box: the page orders [orderInfo]'s goods. */
    override fun showAppMenu(application: WebApiApplication, orderInfo: OrderBoxHandler.OrderInfo?) {
        // A null order does nothing.
        fragment.showOrderBox(orderInfo ?: return, ActionKind.SHOW_GOODS_ORDER_BOX)
    }

    override fun showApps(apps: List<WebApiApplication?>) {
        // Null apps are dropped first, so the tapped index points into the same list the titles
        // came from.
        val shown = apps.filterNotNull()
        AlertDialog.Builder(activity)
            .setItems(shown.map { it.title }.toTypedArray()) { _, which -> fragment.openApp(shown[which], null) }
            .show()
    }

    /** The app's action-menu sheet, once shown. */
    var menu: AppBottomSheetPresenter? = null
        private set

    /** The app's action-menu sheet: share its page, copy its link, recommend it; the recommended apps below. */
    override fun showActionMenu(disabledActions: List<String>) {
        val presenter = fragment.appPresenter ?: return
        // A sheet that is already showing is not opened a second time.
        if (menu?.presenter?.isShown == true) return
        val menu = AppBottomSheetPresenter(presenter, false, SheetCallback { onMenuAction(it) }, false)
        // Items are set only when the presenter has any non-null ones.
        presenter.items.filterNotNull().takeIf { it.isNotEmpty() }?.let { menu.setItems(it) }
        menu.show(activity, disabledActions)
        this.menu = menu
    }

    private fun onMenuAction(action: MenuAction) {
        val presenter = fragment.appPresenter ?: return
        // The page's current url comes first; before a page has loaded, the presenter's launch url
        // is used.
        val url = fragment.webView?.url ?: presenter.url
        val bridge = fragment.bridge ?: return
        when (action) {
            MenuAction.SHARE ->
                bridge.share.shareApp(presenter.application, url, WebBridge.SHARE_REQUEST_CODE, false)
            MenuAction.COPY_LINK -> {
                (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText(url, url))
                // After copying, the url is also handed to the bridge through SetViewTextAction.
                SetViewTextAction(bridge, url).invoke()
            }
            MenuAction.ADD_TO_RECOMMENDATION, MenuAction.REMOVE_FROM_RECOMMENDATION -> {
                val recommended = action == MenuAction.ADD_TO_RECOMMENDATION
                // On success, the menu's recommended mark is updated; on failure, a generic error
                // toast is shown.
                sendRecommendation(presenter.appId, false, { menu?.setRecommended(recommended) }, {
                    showMessage(activity.getString(R.string.vk_auth_unknown_error))
                }, recommended = recommended)
            }
        }
        // The menu closes right after the action starts, before any recommend call has answered.
        menu?.dismiss()
    }

    override fun addActivityResultListener(listener: ActivityResultListener) {
        fragment.activityResultListeners.add(listener)
    }

    override fun removeActivityResultListener(listener: ActivityResultListener) {
        fragment.activityResultListeners.remove(listener)
    }

    override fun handleResult(result: Boolean): Boolean {
        resultHandler(result)
        return true
    }

    override fun showDialog(title: String?, text: String?, buttonText: String?) {
        // A missing button label falls back to the platform's OK text.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(buttonText ?: activity.getString(android.R.string.ok), null)
            .show()
    }

    /** The subscription box: the page asks to subscribe to the level [launchParams]. */
    override fun openApp(application: WebApiApplication, launchParams: String?) {
        // Without a level in launchParams, nothing is shown.
        fragment.showSubscriptionBox(launchParams ?: return)
    }

    /** The order box: the page orders [orderInfo]'s item. */
    override fun openAppWithParams(application: WebApiApplication?, orderInfo: OrderBoxHandler.OrderInfo?) {
        fragment.showOrderBox(orderInfo ?: return)
    }

    override fun openAppSection(application: WebApiApplication, sectionId: Int) {
        // The section goes in as launch params, so section 3 loads with "section=3"; openApp
        // builds a new presenter and bridge.
        fragment.openApp(application, "section=$sectionId")
    }

    override fun updateApp(application: WebApiApplication?, itemPosition: Int) {
        application ?: return
        // This takes the same path, with "item=5" for position 5.
        fragment.openApp(application, "item=$itemPosition")
    }

    override fun onRetry() {
        refreshScreen()
    }

    override fun refreshScreen() {
        // The error view is hidden before the reload, so the retried page is not covered.
        fragment.errorView?.visibility = View.GONE
        fragment.webView?.reload()
    }

    override fun setSplashState(splashState: Boolean) {
        if (splashState) showProgress() else hideProgress()
    }

    override fun showError(error: String) {
        // Progress is hidden so that only the error text shows over the page.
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
        recommended: Boolean,
        automatic: Boolean
    ) {
        router.add(
            BrowserCore.call<Boolean>(RecommendAppRequest(appId, recommended)).subscribe({
                // The presenter's application is replaced with a copy that carries the new flag,
                // so later reads of isRecommended see it.
                fragment.appPresenter?.let { it.application = it.application.copy(isRecommended = recommended) }
                onRecommendFinish?.invoke()
            }, { onRecommendFailed?.invoke(recommended) })
        )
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
}
