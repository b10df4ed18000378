/*
 * When invoked, ignores the Disposable and posts a show of the referenced dialog onto the
 * browser's content view, so the dialog appears on a later UI-thread pass.
 */
package browser.controllers

import com.vk.superapp.browser.ui.BrowserFragment
import app.dialog.Dialog2
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref

class ShowDialogLaterAction(
    private val browser: BrowserFragment,
    private val dialog: Ref.ObjectRef<Dialog2?>
) : Function1<Disposable, Unit> {

    override fun invoke(disposable: Disposable) {
        dismissLater()
    }

    private fun dismissLater() {
        val view = browser.getContentView()
        // Without a content view, nothing is posted.
        if (view != null) {
            view.post { hideDialog(dialog) }
        }
    }

    private fun hideDialog(dialog: Ref.ObjectRef<Dialog2?>) {
        dialog.element?.show()
    }
}
