/*
 * A shared no-argument callback that does nothing when invoked.
 */
package browser.controllers

object EmptyAction : Function0<Unit> {

    override fun invoke() {
    }
}
