package com.vk.superapp.browser.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import activityresult.ActivityResultListener
import java.util.concurrent.CopyOnWriteArrayList
import app.api.webapps.GetSubscriptionItemRequest
import app.bridge.OrderBoxHandler
import app.dialog.Dialog2
import app.dialog.ProgressDialogWrapper
import app.subscription.SubscriptionInfo
import browser.controllers.CallOrderRequest
import browser.controllers.DismissDialogAction

import browser.controllers.ShowBrowserViewAction
import browser.controllers.ShowDialogLaterAction
import browser.controllers.ShowSubscriptionAction
import browser.controllers.nextPingDelayed
import core.BrowserCore
import deferred.Deferred
import errors.ErrorCodes
import jsbridge.ActionKind
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import app.browser.bridge.AuthBridgeBase
import app.browser.bridge.WebBridge
import app.commands.AppCommandHandler
import app.common.addJsInterface
import browser.CloseResult
import com.vk.superapp.api.dto.app.WebApiApplication
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Shows a web app, or a plain page, in a WebView with the bridge attached. Its arguments come from
 * [createArgs]: the app, the page's url, or the id of the app to load from the API.
 */
open class BrowserFragment : Fragment() {

    var webView: WebView? = null
        private set
    var progressView: ProgressBar? = null
        private set
    var errorView: TextView? = null
        private set
    var bannerView: TextView? = null
        private set

    val appView = BrowserView(this)

    /** The presenter of the app shown, once it is known. */
    var appPresenter: BrowserPresenter? = null
        private set

    var bridge: WebBridge? = null
        private set

    /** Who hears of the results of activities started for the page. */
    val activityResultListeners = CopyOnWriteArrayList<ActivityResultListener>()

    /** The bridge the page gets: the auth bridge, whose haptic and pixel calls web apps use too; subclasses give their own. */
    open fun createBridge(): WebBridge = AuthBridgeBase(appPresenter)

    /** What closing the screen with a [CloseResult] does. */
    open fun createCloseHandler(): (CloseResult) -> Unit = { activity?.finish() }

    fun close(result: CloseResult) {
        createCloseHandler()(result)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = FrameLayout(context)
        val webView = WebView(context)
        root.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val progressView = ProgressBar(context)
        root.addView(progressView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Tapping the error retries: the page is loaded again.
        val errorView = TextView(context).apply { visibility = View.GONE; gravity = Gravity.CENTER; setOnClickListener(ShowBrowserViewAction(this@BrowserFragment)) }
        root.addView(errorView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val bannerView = TextView(context).apply { visibility = View.GONE }
        root.addView(bannerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        this.webView = webView
        this.progressView = progressView
        this.errorView = errorView
        this.bannerView = bannerView
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        val app = args.getParcelable<WebApiApplication>(KEY_APP)
        val url = args.getString(KEY_URL)
        val appId = args.getLong(KEY_APP_ID)
        if (app != null) {
            openApp(app, null)
        } else if (url != null) {
            openApp(WebApiApplication(appId, "", url), null)
        } else {
            appView.router.add(
                Single.fromCallable { WebAppLoader.load(appId) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ openApp(it, null) }, { appView.showError(it.message ?: it.toString()) })
            )
        }
    }

    /** Shows [application] here: a new presenter and bridge, and its page loaded. */
    @SuppressLint("SetJavaScriptEnabled")
    fun openApp(application: WebApiApplication, launchParams: String?) {
        val webView = webView ?: return
        val presenter = BrowserPresenter(appView, application)
        appPresenter = presenter
        bridge?.let { webView.removeJavascriptInterface(it.bridgeName) }
        val bridge = createBridge()
        bridge.webView = webView
        this.bridge = bridge
        presenter.actionDispatcher = bridge
        presenter.setState(
            AppCommandHandler.create(bridge, AppCommandHandler.createCommands(application.appId, this, application.title))
        )
        webView.settings.javaScriptEnabled = true
        webView.addJsInterface(bridge)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                appView.showProgress()
            }

            override fun onPageFinished(view: WebView, url: String) {
                presenter.onPageLoaded()
            }
        }
        webView.loadUrl(presenter.launcher.buildUrl(application, launchParams))
    }

    fun currentApp(): WebApiApplication? = appPresenter?.application

    fun getContentView(): View? = view

    fun setProgressVisible(visible: Boolean) {
        if (visible) appView.showProgress() else appView.hideProgress()
    }

    fun refreshBrowser() = appView.refreshScreen()

    /**
     * The subscription box: the level [item] from the API and its confirmation sheet, then the new
     * subscription's order polled until it is paid.
     */
    fun showSubscriptionBox(item: String) {
        val app = currentApp() ?: return
        val deferred = Deferred()
        val kind = ActionKind.SHOW_SUBSCRIPTION_BOX
        appView.router.add(
            BrowserCore.call<SubscriptionInfo>(GetSubscriptionItemRequest(app.appId, item))
                .flatMap { info ->
                    ShowSubscriptionAction(this, info, kind, deferred).invoke()
                    deferred.result.map(ConstantResultFunction(info))
                }
                .flatMapObservable { CallOrderRequest(MAX_ORDER_CALLS, SubscriptionOrderLoader(app, item)).nextPingDelayed() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ answerOrder(kind, it, "subscription_id") }, { if (it !is CancellationException) bridge?.reportError(kind, it) })
        )
    }

    /**
     * The order box (or the goods order box, whose errors offer a retry): [orderInfo]'s item is
     * ordered and the order polled until it is paid, behind a progress dialog.
     */
    fun showOrderBox(orderInfo: OrderBoxHandler.OrderInfo, kind: ActionKind = ActionKind.SHOW_ORDER_BOX) {
        val app = currentApp() ?: return
        val presenter = appPresenter ?: return
        val progress = Ref.ObjectRef<Dialog2?>().apply { element = ProgressDialogWrapper(requireContext()) }
        appView.router.add(
            CallOrderRequest(MAX_ORDER_CALLS, ItemOrderLoader(app, orderInfo)).nextPingDelayed()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ShowDialogLaterAction(this, progress))
                .subscribe(
                    { DismissDialogAction(progress).invoke(); answerOrder(kind, it, "order_id") },
                    if (kind == ActionKind.SHOW_ORDER_BOX) OrderErrorCallback(progress.element!!, presenter)
                    else OrderErrorDialogHandler(progress.element!!, presenter)
                )
        )
    }

    /** A paid order answers its call with its id; one still unpaid when polling ends is an error. */
    private fun answerOrder(kind: ActionKind, order: browser.controllers.WebOrder, idKey: String) {
        if (order.isDone) bridge?.sendResult(kind, JSONObject().put("success", true).put(idKey, order.id))
        else bridge?.sendError(kind, ErrorCodes.ErrorCode.UNKNOWN_ERROR, "The order is not paid")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        appPresenter?.storyBox?.onActivityResult(requestCode, resultCode, data)
        activityResultListeners.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        appPresenter?.storyBox?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        bridge?.ads?.resumeBannerAd(requireContext())
    }

    override fun onPause() {
        bridge?.ads?.pauseBannerAd()
        super.onPause()
    }

    override fun onDestroyView() {
        bridge?.ads?.release()
        bridge?.sensors?.forEach { it.cancelUpdates() }
        bridge?.share?.release()
        appView.router.dispose()
        appPresenter?.storyBox?.onDestroy()
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_APP_ID = "app_id"
        const val KEY_APP = "app"

        /** How many times an order is loaded before its box gives up on the payment. */
        private const val MAX_ORDER_CALLS = 10

        /** The arguments that open [url]; without a url, the app [appId] is loaded from the API. */
        fun createArgs(url: String?, appId: Long = 0L): Bundle = Bundle().apply {
            putString(KEY_URL, url)
            putLong(KEY_APP_ID, appId)
        }

        /** The arguments that open [app], already loaded. */
        fun createArgs(app: WebApiApplication): Bundle = Bundle().apply {
            putParcelable(KEY_APP, app)
        }
    }
}
