package webaction

import app.web.ElementType
import org.json.JSONException
import org.json.JSONObject

object ActionSerializer {
    /**
     * The action of an element JSON: its "action_type" picks the type, its "action" object holds
     * the data (none for a situational theme). Unknown types throw JSONException.
     */
    fun parse(json: JSONObject): Action {
        val actionType = json.getString("action_type")
        return when (ElementType.actionButton(actionType)) {
            ElementType.TEXT -> WebActionText.fromJson(json.getJSONObject("action"))
            ElementType.TIME -> WebActionTime.fromJson(json.getJSONObject("action"))
            ElementType.STICKER -> StickerItem.fromJson(json.getJSONObject("action"))
            ElementType.SITUATIONAL_THEME -> SituationalThemeItem()
            null -> throw JSONException("action type $actionType not supported")
        }
    }
}
