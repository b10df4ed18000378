/*
 * Timed request that is retryable but not dismissible and holds no extra data.
 */
package app.common

class PlainRequest(
    requestNumber: Long,
    requestId: String
): TimedRequest(requestNumber, requestId, true, false)
