/*
 * Opens a text editor dialog for the page's new-post and wall-post calls and publishes the text as
 * a wall post. Both JavascriptInterface methods check BridgeCallGuard, then turn the payload into
 * wall-post params and starting text for openEditor. openEditor builds the dialog on the UI
 * thread. publish runs WallPostRequest on an io thread and answers with post_id or an error on the
 * main thread. host provides the navigation tracking and the view that the request's subscription
 * is bound to.
 */
package app.bridge

import posting.NewPostParams
import errors.ErrorCodes
import jsbridge.ActionKind
import app.bridge.common.ApiResponder
import app.bridge.common.BridgeCallGuard
import android.text.InputFilter
import android.webkit.JavascriptInterface
import android.widget.EditText
import android.widget.FrameLayout
import app.api.wall.WallPostRequest
import app.browser.bridge.WebBridge
import app.userid.userIdFromLong
import com.vk.superapp.browser.ui.WebAppLoader
import dialog.ThemedAlertDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import superapp.ui.bindTo
import threading.AsyncRunner
import webapps.bridge.AppBridgeView

class PostBoxHandler(
    private val bridge: WebBridge,
    private var host: AppBridgeView.AppPresenter?
) {

    @JavascriptInterface
    fun VKWebAppShowNewPostBox(json: String?) {
        host?.navigation?.trackMethod(ActionKind.SHOW_NEW_POST_BOX.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SHOW_NEW_POST_BOX, json)) return
        try {
            // A null payload becomes "", which JSONObject rejects, so the call is reported through
            // reportError.
            val obj = JSONObject(json ?: "")
            // optLong gives 0 for a missing owner_id, and the check below reads 0 as no owner.
            val ownerId = userIdFromLong(obj.optLong("owner_id"))
            val authorId = userIdFromLong(obj.optLong("author_id"))
            val params = NewPostParams(
                ownerId,
                authorId,
                obj.optInt("textlive_id"),
                obj.optString("allowed_attachments"),
                obj.optInt("character_limit"),
                obj.optInt("situational_suggest_id")
            )
            // The editor opens empty without a post, else with the post's text.
            val post = obj.optString("post")
            val wallPost = JSONObject()
            // Only owner_id, and later the message, reach the wall post. For example,
            // {"owner_id":0} leaves wallPost empty, and the author and other fields are not sent.
            if (params.ownerId.value != 0L) wallPost.put("owner_id", params.ownerId.value)
            openEditor(ActionKind.SHOW_NEW_POST_BOX, wallPost, post, params.characterLimit)
        } catch (e: Throwable) {
            bridge.reportError(ActionKind.SHOW_NEW_POST_BOX, e)
        }
    }

    @JavascriptInterface
    fun VKWebAppShowWallPostBox(json: String?) {
        host?.navigation?.trackMethod(ActionKind.SHOW_WALL_POST_BOX.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SHOW_WALL_POST_BOX, json)) return
        try {
            val params = JSONObject(json!!)
            // request_id is removed before the emptiness test, so a payload holding only
            // request_id is answered MISSING_PARAMS.
            params.remove("request_id")
            if (!params.keys().hasNext()) {
                ApiResponder.sendError(
                    bridge,
                    ActionKind.SHOW_WALL_POST_BOX,
                    ErrorCodes.ErrorCode.MISSING_PARAMS
                )
                return
            }
            // Without owner_id the post goes to the wall of the user the API call is signed for.
            host?.let {
                val message = params.optString("message")
                // The message becomes the editor's starting text. openEditor puts the edited text
                // back under message, and the limit of 0 means no length cap.
                params.remove("message")
                openEditor(ActionKind.SHOW_WALL_POST_BOX, params, message, 0)
            }
        } catch (e: Throwable) {
            // A null payload (through json!!) or malformed JSON is answered INVALID_PARAMS.
            ApiResponder.sendError(
                bridge,
                ActionKind.SHOW_WALL_POST_BOX,
                ErrorCodes.ErrorCode.INVALID_PARAMS
            )
        }
    }

    /**
     * The post editor, with [text] to start from and at most [characterLimit] characters when it
     * is positive. Publishing posts the text with [params] on the wall and answers the page with
     * the post's post_id; closing the editor otherwise answers USER_DENIED.
     */
    private fun openEditor(kind: ActionKind, params: JSONObject, text: String, characterLimit: Int) {
        AsyncRunner.runOnUiThread {
            val context = bridge.context ?: return@runOnUiThread
            val field = EditText(context)
            if (characterLimit > 0) field.filters = arrayOf(InputFilter.LengthFilter(characterLimit))
            field.setText(text)
            // The publish click sets this flag before publishing, so the dismiss that follows
            // sends no USER_DENIED.
            var published = false
            // In a container, so the dialog finds the field and opens the keyboard for it.
            ThemedAlertDialog.DialogBuilder(context)
                .setView(FrameLayout(context).apply { addView(field) })
                .setPositiveButton(context.getString(R.string.vk_post_box_publish)) { _, _ ->
                    published = true
                    // put changes params in place and returns the same object, so every key the
                    // page sent except message goes to the request.
                    publish(kind, params.put("message", field.text.toString()))
                }
                .setNegativeButton(context.getString(android.R.string.cancel), null)
                .setOnDismissListener {
                    if (!published) ApiResponder.sendError(bridge, kind, ErrorCodes.ErrorCode.USER_DENIED)
                }
                .show()
        }
    }

    private fun publish(kind: ActionKind, params: JSONObject) {
        val api = WebAppLoader.api ?: error("The API is not set up")
        // The result is cast to Long and used as post_id; a failed request or a failed cast goes
        // to reportError.
        Single.fromCallable { api.execute(WallPostRequest(params)) as Long }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { ApiResponder.sendResult(bridge, kind, JSONObject().put("post_id", it)) },
                { bridge.reportError(kind, it) }
            )
            .bindTo(host?.view)
    }
}
