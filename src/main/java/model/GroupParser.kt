/*
 * Builds a Group from JSON; only screen_name may be absent.
 */
package model

import org.json.JSONObject

object GroupParser {
    fun parse(json: JSONObject): Group = Group(
        id = json.getLong("id"),
        name = json.getString("name"),
        screenName = json.optString("screen_name"),
    )
}
