/*
 * Sealed request with a timestamp, a tag and an optional ActionKind payload.
 */
package app.common

import jsbridge.ActionKind

sealed class PayloadRequest(
    val timestamp: Long,
    open val tag: String,
    val payload: ActionKind?
) : ObjectBase()
