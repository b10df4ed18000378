/*
 * Timed request that is both retryable and dismissible and carries an ActionBase description.
 */
package app.common

class DescribedRequest(
    requestNumber: Long,
    requestId: String,
    val description: ActionBase
) : TimedRequest(requestNumber, requestId, true, true)
