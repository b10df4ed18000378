/*
 * Sealed request base with a number, an id, and retry and dismiss flags.
 */
package app.common

sealed class TimedRequest(
    val requestNumber: Long,
    val requestId: String,
    val retryable: Boolean,
    val dismissible: Boolean
) : ObjectBase()
