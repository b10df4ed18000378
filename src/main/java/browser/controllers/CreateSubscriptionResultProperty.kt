/*
 * A property reference to SubscriptionRequest.createSubscriptionResult; get casts its receiver, so
 * any other receiver type throws ClassCastException.
 */
package browser.controllers

import kotlin.jvm.internal.PropertyReference1Impl

object CreateSubscriptionResultProperty : PropertyReference1Impl(
    SubscriptionRequest::class.java,
    "createSubscriptionResult",
    "getCreateSubscriptionResult()Lcom/vk/superapp/api/internal/requests/app/CreateSubscriptionResult;",
    0
) {

    override fun get(receiver: Any?): Any? {
        return (receiver as SubscriptionRequest).createSubscriptionResult
    }
}
