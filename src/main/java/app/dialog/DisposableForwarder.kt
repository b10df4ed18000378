package app.dialog

import ed.c_2

/**
 * Cancel listener that calls c() on the disposable and ignores the dialog argument.
 */
internal class DisposableForwarder(private val disposable: c_2): (Dialog2) -> Unit {
    override fun invoke(p1: Dialog2) {
        disposable.c()
    }
}
