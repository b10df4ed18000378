/*
 * Runs the deferred close step: calls the fragment's replaceable closeHandler, then starts the
 * activity held in the shared Ref if createCloseHandler stored one.
 */
package app.auth.restore

import android.content.Context
import android.content.Intent
import app.extensions.startActivitySafely
import browser.CloseResult
import kotlin.jvm.internal.Ref

class OnCloseAction(private val fragment: AuthWebFragment, private val closeData: CloseResult, private val intentHolder: Ref.ObjectRef<Pair<Context, Intent>?>) : () -> Unit {
    override fun invoke() {
        fragment.closeHandler(closeData)
        intentHolder.element?.let { pair -> pair.first.startActivitySafely(pair.second) }
    }
}
