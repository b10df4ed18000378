package routing

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.disposables.DisposableContainer

/**
 * Holds the subscriptions started for a web app's screen; they end when the screen is destroyed.
 */
class BridgeRouter(
    private val disposables: CompositeDisposable = CompositeDisposable()
) : DisposableContainer by disposables, Disposable by disposables
