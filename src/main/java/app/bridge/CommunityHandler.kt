/*
 * Handles the page's community calls: group info, the community widget preview, joining a group,
 * community tokens and adding to a community. Five of the six methods record their method name
 * with the presenter's navigation, and every method returns without further work if
 * BridgeCallGuard.checkAccess refuses the call. After the guard, work is done in one of three
 * ways: the group-info API request runs here and is answered through ApiResponder; a storyBox
 * command, looked up by ServiceType, is given the payload; or authDelegate.requestToken takes
 * over. The command-based methods send no answer when the presenter, its storyBox or the command
 * is missing.
 */
package app.bridge

import errors.ErrorCodes
import app.logging.AppLogger
import jsbridge.ActionKind
import app.bridge.common.ApiResponder
import app.bridge.common.BridgeCallGuard
import android.content.res.Resources
import app.browser.bridge.WebBridge
import app.api.groups.GetGroupInfoRequest
import app.commands.ServiceType
import com.vk.superapp.browser.ui.WebAppLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import superapp.ui.bindTo
import threading.AsyncRunner

/**
 * bridge supplies the presenter, context and error reporting that every method uses; only the two
 * token methods use authDelegate.
 */
open class CommunityHandler(
    open val bridge: WebBridge,
    open val authDelegate: AuthDelegate
) {

    fun getGroupInfo(json: String?) {
        // A null payload returns even before tracking, so the call is neither recorded nor
        // answered.
        if (json == null) return
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.GET_GROUP_INFO.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.GET_GROUP_INFO, json)) return
        try {
            // getLong throws if group_id is missing or not numeric, and the catch below answers
            // INVALID_PARAMS.
            val groupId = JSONObject(json).getLong("group_id")
            // A missing API also throws here and lands in the same catch, so it is answered as
            // INVALID_PARAMS too.
            val api = WebAppLoader.api ?: error("The API is not set up")
            // The group is loaded off the main thread; an API failure is reported for this call.
            Single.fromCallable { api.execute(GetGroupInfoRequest(groupId)) as JSONObject }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { ApiResponder.sendResult(bridge, ActionKind.GET_GROUP_INFO, it) },
                    { bridge.reportError(ActionKind.GET_GROUP_INFO, it) }
                )
                .bindTo(presenter?.view)
        } catch (e: Exception) {
            // Only errors raised while the call is being built reach this catch; a failed request
            // arrives later through the subscriber's reportError branch.
            ApiResponder.sendError(
                bridge,
                ActionKind.GET_GROUP_INFO,
                ErrorCodes.ErrorCode.INVALID_PARAMS
            )
            AppLogger.logError(e)
        }
    }

    /**
     * Unlike the other methods here, this one records no method name.
     */
    fun showCommunityWidgetPreviewBox(json: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SHOW_COMMUNITY_WIDGET_PREVIEW_BOX, json)) return

        val presenter = bridge.presenter
        // With no current app nothing is sent and no answer is given.
        val app = presenter?.currentApp ?: return

        // The page's own fields are kept, and app_id, app_name and app_icon are then added,
        // replacing any keys of the same name.
        val params = if (json.isNullOrBlank()) JSONObject() else JSONObject(json)
        params.put("app_id", app.appId)
        params.put("app_name", app.title)

        // 48 dp is converted to pixels with the system density; for example, a density of 2.75
        // gives 132 px, and that size picks the icon URL.
        val logoDefaultSize = (48.0 * Resources.getSystem().displayMetrics.density).toInt()
        val logoUrl = app.iconUrl(logoDefaultSize)
        params.put("app_icon", logoUrl)

        // The params are built before this lookup, so a missing storyBox or command drops them
        // without an answer.
        val storyBox = presenter.storyBox ?: return
        val command = storyBox.getCommand(ServiceType.COMMUNITY_WIDGET_PREVIEW_BOX) ?: return
        command.handle(params.toString())
    }

    fun joinGroup(json: String?) {
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.JOIN_GROUP.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.JOIN_GROUP, json)) return

        // The lookup runs later on the UI thread and reads bridge.presenter again, so the
        // presenter current at run time is used.
        AsyncRunner.runOnUiThread {
            val p = bridge.presenter
            val storyBox = p?.storyBox ?: return@runOnUiThread
            val cmd = storyBox.getCommand(ServiceType.JOIN_GROUP) ?: return@runOnUiThread
            // The payload is passed on unchanged and may be null.
            cmd.handle(json)
        }
    }

    /**
     * The payload type is non-null here, so unlike getCommunityToken this method has no
     * MISSING_PARAMS branch.
     */
    fun getCommunityAuthToken(data: String) {
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.GET_COMMUNITY_AUTH_TOKEN.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.GET_COMMUNITY_AUTH_TOKEN, data)) return
        authDelegate.requestToken(data, true, ActionKind.GET_COMMUNITY_AUTH_TOKEN)
    }

    fun getCommunityToken(json: String?) {
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.GET_COMMUNITY_TOKEN.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.GET_COMMUNITY_TOKEN, json)) return
        // The null check comes after the guard, so only a null payload that the guard accepts is
        // answered MISSING_PARAMS.
        if (json == null) {
            ApiResponder.sendError(
                bridge,
                ActionKind.GET_COMMUNITY_TOKEN,
                ErrorCodes.ErrorCode.MISSING_PARAMS
            )
            return
        }
        authDelegate.requestToken(json, true, ActionKind.GET_COMMUNITY_TOKEN)
    }

    fun addToCommunity(json: String?) {
        val presenter = bridge.presenter
        // The tracked name is a string literal rather than an ActionKind methodName.
        presenter?.navigation?.trackMethod("VKWebAppAddToCommunity")
        // The splash is hidden only if the guard accepts the call.
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.ADD_TO_COMMUNITY, json)) return
        bridge.presenter?.view?.setSplashState(false)
    }
}
