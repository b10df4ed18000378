/*
 * Kotlin property reference to WebOrderHolder.webOrderInfo. Its get casts the receiver, so any
 * other type makes the cast throw.
 */
package com.vk.superapp.browser.ui

import kotlin.jvm.internal.PropertyReference1Impl
import browser.controllers.WebOrderHolder

internal object WebOrderInfoGetter : PropertyReference1Impl(
    WebOrderHolder::class.java,
    "webOrderInfo",
    "getWebOrderInfo()Lcom/vk/superapp/api/dto/app/WebOrderInfo;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as WebOrderHolder).webOrderInfo
    }
}
