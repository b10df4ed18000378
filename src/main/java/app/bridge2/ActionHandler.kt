/*
 * Base for bridge actions: a caller attaches a WebBridge and a permission source, then calls
 * execute or executeWithData, and both hand off to the subclass's handle. requestPermission
 * reduces the permission stream to one yes/no callback. It keeps that subscription in webListener,
 * the router reached through the bridge.
 */
package app.bridge2

import android.content.Intent
import app.logging.AppLogger
import app.browser.bridge.WebBridge
import io.reactivex.rxjava3.disposables.DisposableContainer
import superapp.ui.PermissionType
import tracking.AnalyticsTracker

abstract class ActionHandler {
    var bridge: WebBridge? = null
    var permissionsHandler: PermissionType? = null
    private var listener: AnalyticsTracker? = null

    abstract fun handle(value: String? = null)

    fun execute() = handle(null)

    fun executeWithData(data: String) = handle(data)

    fun requestPermission(
        permission: PermissionType.Permission,
        onResult: (Boolean) -> Unit,
        onCancel: () -> Unit
    ) {
        val handler = permissionsHandler
        // With no permission source the answer is false at once, and onCancel is never called.
        if (handler == null) {
            onResult(false)
            return
        }

        // If the stream ends without emitting, first(false) gives false; errors are logged and
        // then mapped to false; onCancel fires when the subscription is disposed.
        handler.observePermission(permission)
            .first(false)
            .doOnError { AppLogger.logError(it) }
            .onErrorReturnItem(false)
            .doOnSubscribe { webListener?.add(it) }
            .doOnDispose { onCancel() }
            .subscribe({ onResult(it) }, { AppLogger.logError(it) })
    }

    fun attach(bridge: WebBridge, permissionsHandler: PermissionType) {
        this.bridge = bridge
        this.permissionsHandler = permissionsHandler
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    }

    val webListener: DisposableContainer?
        get() = bridge?.presenter?.view?.router

    fun setListener(listener: AnalyticsTracker?) {
        this.listener = listener
    }
}
