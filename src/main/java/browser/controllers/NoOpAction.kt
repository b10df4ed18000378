/*
 * Another shared no-argument callback whose invoke has an empty body.
 */
package browser.controllers

object NoOpAction : Function0<Unit> {

    override fun invoke() {
    }
}
