package app.bridge

import app.api.groups.GetCommunityTokenRequest
import app.bridge.common.ApiResponder
import app.browser.bridge.WebBridge
import com.vk.superapp.browser.ui.WebAppLoader
import errors.ErrorCodes
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import jsbridge.ActionKind
import org.json.JSONException
import org.json.JSONObject
import superapp.ui.bindTo

/**
 * Asks the API for a token to act for a group and answers the page's call with it.
 */
class AuthDelegate(private val bridge: WebBridge) {

    /**
     * With [requireGroup] a payload without group_id is MISSING_PARAMS. The app is the screen's
     * own, or the payload's app_id without a presenter.
     */
    fun requestToken(data: String, requireGroup: Boolean, kind: ActionKind) {
        try {
            val json = JSONObject(data)
            if (requireGroup && !json.has("group_id")) {
                ApiResponder.sendError(bridge, kind, ErrorCodes.ErrorCode.MISSING_PARAMS)
                return
            }
            val groupId = json.getLong("group_id")
            val scope = json.optString("scope")
            val appId = bridge.presenter?.appId ?: json.getLong("app_id")
            val api = WebAppLoader.api ?: error("The API is not set up")
            Single.fromCallable { api.execute(GetCommunityTokenRequest(appId, groupId, scope)) as String }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { ApiResponder.sendResult(bridge, kind, JSONObject().put("access_token", it)) },
                    { bridge.reportError(kind, it) }
                )
                .bindTo(bridge.presenter?.view)
        } catch (e: JSONException) {
            ApiResponder.sendError(bridge, kind, ErrorCodes.ErrorCode.INVALID_PARAMS)
        }
    }
}
