/*
 * Checks a story request from the web side and asks the presenter's view whether it can be shown,
 * answering success or UNSUPPORTED_PLATFORM. The JSON data becomes a StoryRequest. That request is
 * combined with the presenter's category and app ids and an optional request id into StoryParams.
 */
package app.bridge

import app.browser.bridge.WebBridge
import app.bridge.common.ApiResponder
import app.bridge.common.BridgeCallGuard
import app.web.StoryRequest
import errors.ErrorCodes.ErrorCode
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject
import story.StoryParams

class StoryBoxHandler(val bridge:WebBridge) {


    fun showStoryBox(data: String?) {
        // With no presenter the call returns before the block and access checks and sends no
        // answer.
        val presenter = bridge.presenter ?: return

        if (bridge.isBlocked(ActionKind.SHOW_STORY_BOX)) return

        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SHOW_STORY_BOX, data)) return

        if (data == null) {
            ApiResponder.sendError(bridge, ActionKind.SHOW_STORY_BOX, ErrorCode.MISSING_PARAMS)
            return
        }

        runCatching {
            val json = JSONObject(data)
            // optString leaves requestId empty when request_id is absent.
            val requestId = json.optString("request_id")
            val request = StoryRequest.StoryRequestFactory.create(json)

            val params = StoryParams(
                request,
                presenter.categoryId,
                presenter.appId,
                requestId
            )

            if (presenter.view.canShowStory(params)) {
                ApiResponder.sendResult(bridge, ActionKind.SHOW_STORY_BOX, BridgeCallGuard.BridgeResult.success())
            } else ApiResponder.sendError(bridge, ActionKind.SHOW_STORY_BOX, ErrorCode.UNSUPPORTED_PLATFORM)
        }.onFailure {
            // Only JSON errors are reported through bridge.reportError. Any other throwable
            // propagates to the caller.
            if (it !is JSONException) throw it
            bridge.reportError(ActionKind.SHOW_STORY_BOX, it)
        }
    }
}
