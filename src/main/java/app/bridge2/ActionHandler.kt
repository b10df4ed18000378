package app.bridge2

import android.content.Intent
import app.async.ErrorLogger
import app.browser.bridge.WebBridge
import app.tracking.AnalyticsTracker
import io.reactivex.rxjava3.disposables.CompositeDisposable
import superapp.ui.PermissionType

abstract class ActionHandler {
    var bridge: WebBridge? = null
    var permissionsHandler: PermissionType? = null
    private var listener: AnalyticsTracker? = null

    abstract fun handle(value: String? = null)

    fun requestPermission(
        permission: PermissionType.Permission,
        onResult: (Boolean) -> Unit,
        onCancel: () -> Unit
    ) {
        // Without a permissions handler the result is false at once, and onCancel is never called.
        val handler = permissionsHandler
        if (handler == null) {
            onResult(false)
            return
        }

        // Only the first emission counts. An empty stream or an error both yield false. Disposing
        // before a result arrives calls onCancel.
        handler.request(permission)
            .first(false)
            .doOnError { ErrorLogger.logError(it) }
            .onErrorReturnItem(false)
            .doOnSubscribe { webListener?.add(it) }
            .doOnDispose { onCancel() }
            .subscribe({ onResult(it) }, { ErrorLogger.logError(it) })
    }

    fun attach(bridge: WebBridge, permissionsHandler: PermissionType) {
        this.bridge = bridge
        this.permissionsHandler = permissionsHandler
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    /**
     * Null whenever any link from bridge to router is missing. Subscriptions are then left
     * untracked.
     */
    val webListener: CompositeDisposable?
        get() = bridge?.getPresenter()?.getView()?.getRouter()

    fun setListener(listener: AnalyticsTracker?) {
        this.listener = listener
    }
}
