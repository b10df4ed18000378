package app.dialog

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Cancel listener that disposes the disposable and ignores the dialog argument.
 */
internal class DisposableForwarder(private val disposable: Disposable): (Dialog2) -> Unit {
    override fun invoke(p1: Dialog2) {
        disposable.dispose()
    }
}
