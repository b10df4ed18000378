package browser.controllers

import org.json.JSONObject

/**
 * An order the API made for a web app (an item or a subscription); it is done once charged.
 */
class WebOrder(val id: Int?, val isDone: Boolean) {
    companion object {
        fun fromJson(json: JSONObject) = WebOrder(json.getInt("order_id"), json.getString("status") == "charged")
    }
}
