package superapp.ui

import io.reactivex.rxjava3.disposables.Disposable
import webapps.bridge.AppBridgeView

/**
 * Ties the subscription to the screen: it is disposed with the view's router. Without a view it
 * runs on unbound.
 */
fun Disposable.bindTo(view: AppBridgeView?): Disposable {
    view?.router?.add(this)
    return this
}
