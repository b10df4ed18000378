package browser.controllers

/** The API's answer to creating a subscription: the subscription's order. */
class SubscriptionRequest(val createSubscriptionResult: WebOrder)

/** An order box's answer: the order made. */
class WebOrderHolder(val webOrderInfo: WebOrder)

/** A goods order's answer: the order and its status. */
class GoodsOrderItem(val goodsOrderStatus: WebOrder)
