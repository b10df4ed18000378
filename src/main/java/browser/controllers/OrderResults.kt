package browser.controllers

/** The API's answer to creating a subscription: the subscription's order. */
class SubscriptionRequest(val createSubscriptionResult: ElementsTracker)

/** An order box's answer: the order made. */
class WebOrderHolder(val webOrderInfo: ElementsTracker)

/** A goods order's answer: the order and its status. */
class GoodsOrderItem(val goodsOrderStatus: ElementsTracker)
