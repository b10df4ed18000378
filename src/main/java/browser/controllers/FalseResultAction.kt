/*
 * A shared one-argument predicate that ignores its input and returns false.
 */
package browser.controllers

object FalseResultAction : Function1<Any?, Boolean> {

    override fun invoke(event: Any?): Boolean {
        return false
    }
}
