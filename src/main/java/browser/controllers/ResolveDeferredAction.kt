/*
 * A callback that resolves the given Deferred with Unit when invoked.
 */
package browser.controllers

import deferred.Deferred

class ResolveDeferredAction(
    private val deferred: Deferred
) : Function0<Unit> {

    override fun invoke() {
        deferred.resolve(Unit)
    }
}
