/*
 * Kotlin property reference to GoodsOrderItem.goodsOrderStatus. Its get casts the receiver, so
 * anything but a GoodsOrderItem makes the cast throw.
 */
package com.vk.superapp.browser.ui

import kotlin.jvm.internal.PropertyReference1Impl
import browser.controllers.GoodsOrderItem

internal object GoodsOrderStatusGetter : PropertyReference1Impl(
    GoodsOrderItem::class.java,
    "goodsOrderStatus",
    "getGoodsOrderStatus()Lcom/vk/api/generated/goodsOrders/dto/GoodsOrdersOrderItemDto;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as GoodsOrderItem).goodsOrderStatus
    }
}
