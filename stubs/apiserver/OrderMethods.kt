/*
 * API server stand-in (billing): web apps' subscription levels and the orders bought for them, from
 * [OrderData]. An order stays unpaid unless a test pays for it.
 */
package apiserver

import org.json.JSONObject

/** Each app's items (subscription levels) and the orders made for them. */
class OrderData {
    class Item(val title: String, val price: Int, val periodDays: Int)

    val items = HashMap<Pair<Long, String>, Item>()
    val orders = ArrayList<Long>()
    val paidOrders = HashSet<Int>()
}

object OrderMethods : ApiMethods {
    private fun data(call: ApiCall) = call.data.part(OrderData::class.java) { OrderData() }

    private fun item(call: ApiCall): OrderData.Item {
        val appId = call.param("app_id").toLongOrNull() ?: 0L
        return data(call).items[appId to call.param("item")]
            ?: throw ApiError(100, "One of the parameters specified was missing or invalid: item is invalid")
    }

    /** A new order waits for its payment; the stand-in charges only the orders a test has paid. */
    private fun order(call: ApiCall, id: Int, new: Boolean = false) =
        JSONObject().put("order_id", id).put("status", if (!new && id in data(call).paidOrders) "charged" else "pending")

    override fun install(server: ApiServer) {
        server.method("apps.getSubscriptionItem") { call ->
            val item = item(call)
            JSONObject().put("title", item.title).put("price", item.price).put("period", item.periodDays)
        }
        server.method("orders.create") { call ->
            item(call)
            val orders = data(call).orders
            orders.add(call.userId)
            order(call, orders.size, new = true)
        }
        server.method("orders.getById") { call ->
            val id = call.param("order_id").toIntOrNull() ?: 0
            if (data(call).orders.getOrNull(id - 1) != call.userId) {
                throw ApiError(100, "One of the parameters specified was missing or invalid: order_id is invalid")
            }
            order(call, id)
        }
    }
}
