/*
 * Defines the API method requests behind the web-app commands, with one ApiMethodRequest subclass
 * for each method. Each constructor stores its arguments as string params through addParam, and
 * ApiManager.execute sends them as a form POST. parse then receives the whole reply and takes its
 * result from the "response" key. Requests that answer with a flag count only the integer 1 as
 * success. The others return the response object or array, a list of strings, or a
 * SubscriptionInfo or WebOrder built from the response.
 */
package app.api.webapps

import api.ApiMethodRequest
import app.subscription.SubscriptionInfo
import browser.controllers.WebOrder
import org.json.JSONArray
import org.json.JSONObject

/**
 * The API methods the web-app commands call. Each returns the "response" part of the reply.
 */
class GetEmailRequest(appId: Long) : ApiMethodRequest("apps.getEmail") {
    init {
        // The Long overload stores the id in decimal, so 51 is sent as "51".
        addParam("app_id", appId)
    }

    /** The email and its sign, as the page gets them. */
    override fun parse(response: JSONObject): JSONObject = response.getJSONObject("response")
}

class GetPhoneNumberRequest(appId: Long) : ApiMethodRequest("apps.getPhoneNumber") {
    init {
        addParam("app_id", appId)
    }

    /** The phone number and its sign, as the page gets them. */
    override fun parse(response: JSONObject): JSONObject = response.getJSONObject("response")
}

class GetScopesRequest(appId: Long) : ApiMethodRequest("apps.getScopes") {
    init {
        addParam("app_id", appId)
    }

    /**
     * Copies the granted array in order, and an empty array gives an empty list. A missing
     * response or granted key throws JSONException.
     */
    override fun parse(response: JSONObject): List<String> {
        val granted = response.getJSONObject("response").getJSONArray("granted")
        return List(granted.length()) { granted.getString(it) }
    }
}

class JoinGroupRequest(groupId: Long) : ApiMethodRequest("groups.join") {
    init {
        addParam("group_id", groupId)
    }

    /**
     * optInt gives 0 when response is absent or not a number, so any reply other than 1 gives
     * false.
     */
    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}

class LeaveGroupRequest(groupId: Long) : ApiMethodRequest("groups.leave") {
    init {
        addParam("group_id", groupId)
    }

    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}

class AllowMessagesFromGroupRequest(groupId: Long, key: String?, intents: List<*>) :
    ApiMethodRequest("messages.allowMessagesFromGroup") {
    init {
        addParam("group_id", groupId)
        // A null key sends no key param at all, not an empty one.
        key?.let { addParam("key", it) }
        // The toString of each intent is joined with commas: listOf("a", "b") sends "a,b", and an
        // empty list sends an empty string.
        addParam("intents", intents.joinToString(","))
    }

    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}

class StorageGetRequest(appId: Long, keys: List<String>) : ApiMethodRequest("storage.get") {
    init {
        addParam("app_id", appId)
        // All keys go in one comma-joined param, for example "x,y".
        addParam("keys", keys.joinToString(","))
    }

    /** [{key, value}] in the order the keys were asked. */
    override fun parse(response: JSONObject): JSONArray = response.getJSONArray("response")
}

class StorageGetKeysRequest(appId: Long, offset: Int, count: Int) : ApiMethodRequest("storage.getKeys") {
    init {
        addParam("app_id", appId)
        addParam("offset", offset)
        addParam("count", count)
    }

    /**
     * The array is returned as it is, without reading its entries.
     */
    override fun parse(response: JSONObject): JSONArray = response.getJSONArray("response")
}

class StorageSetRequest(appId: Long, key: String, value: String) : ApiMethodRequest("storage.set") {
    init {
        addParam("app_id", appId)
        addParam("key", key)
        addParam("value", value)
    }

    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}

class SetFollowersModeRequest(enabled: Boolean) : ApiMethodRequest("account.setFollowersMode") {
    init {
        // The flag is sent as 1 or 0, and recommended below is sent the same way.
        addParam("enabled", if (enabled) 1 else 0)
    }

    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}

/** Recommends the app to the user's friends, or with [recommended] false, no longer. */
class RecommendAppRequest(appId: Long, recommended: Boolean) : ApiMethodRequest("apps.recommend") {
    init {
        addParam("app_id", appId)
        addParam("recommended", if (recommended) 1 else 0)
    }

    override fun parse(response: JSONObject): Boolean = response.optInt("response") == 1
}

/** The subscription level [item] of the app: its title, price in votes and period in days. */
class GetSubscriptionItemRequest(appId: Long, item: String) : ApiMethodRequest("apps.getSubscriptionItem") {
    init {
        addParam("app_id", appId)
        addParam("item", item)
    }

    /**
     * All three fields are required; a missing one throws JSONException rather than falling back
     * to a default.
     */
    override fun parse(response: JSONObject): SubscriptionInfo = response.getJSONObject("response").let {
        SubscriptionInfo(it.getString("title"), it.getInt("price"), it.getInt("period"))
    }
}

/** Orders [item] of the app; the order is done once paid. */
class CreateOrderRequest(appId: Long, item: String) : ApiMethodRequest("orders.create") {
    init {
        addParam("app_id", appId)
        addParam("item", item)
    }

    override fun parse(response: JSONObject) = WebOrder.fromJson(response.getJSONObject("response"))
}

/**
 * Unlike the other ids here, the order id is an Int, so it goes through the Int overload.
 */
class GetOrderRequest(orderId: Int) : ApiMethodRequest("orders.getById") {
    init {
        addParam("order_id", orderId)
    }

    override fun parse(response: JSONObject) = WebOrder.fromJson(response.getJSONObject("response"))
}
