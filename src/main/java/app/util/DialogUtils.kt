/*
 * Adds a DialogController to an Observable's lifecycle: subscribing registers the disposable and
 * calls dismissAfter with the delay, default 300, and completion, error or disposal each call
 * postDismiss. If there is no context, or it does not resolve to an Activity, the source is
 * returned unchanged.
 */
package app.util

import android.app.Activity
import android.content.Context
import app.dialog.Dialog2
import app.dialog.DialogController
import io.reactivex.rxjava3.core.Observable

fun <T : Any> Observable<T>.showDelayedDialog(
    context: Context?,
    delay: Long = 300,
    dialogProvider: (Activity) -> Any? = DefaultDialogProvider
): Observable<T> {
    if (context != null) {
        val activity = context.findActivity()
        if (activity != null) {
            val dialogHolder = DialogController { dialogProvider(activity) as Dialog2 }
            return this.doOnSubscribe {
                dialogHolder.addDisposable(it)
                dialogHolder.dismissAfter(delay)
            }.doOnComplete {
                dialogHolder.postDismiss()
            }.doOnError {
                dialogHolder.postDismiss()
            }.doOnDispose {
                dialogHolder.postDismiss()
            }
        }
    }
    return this
}
