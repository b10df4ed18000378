/*
 * Sealed two-state status, so a when over it needs no else branch.
 */
package state

sealed class Status {
    object Pending : Status()

    object Completed : Status()
}
