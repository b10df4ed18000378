/*
 * Connects a web app's share request to a native share screen and reports the outcome through the
 * WebBridge. shareApp stores the group flag, subscribes to PublishedShare events on the
 * EventRelay, then starts the share activity for a result. shareUrl does the same but does not
 * subscribe. The host must pass the activity result to handleActivityResult, which sends the
 * chosen share types as JSON, or sends USER_DENIED when the screen was not confirmed and the flag
 * is false. A published story or post event sends its own SHARE result and ends the subscription,
 * and release disposes whatever is still open.
 */
package superapp.share

import android.app.Activity
import android.content.Intent
import app.binding.EventRelay
import app.browser.bridge.WebBridge
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.navigation.data.AppShareType
import io.reactivex.rxjava3.disposables.Disposable
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONArray
import org.json.JSONObject

/**
 * Called with the event's ownerId, itemId and story key.
 */
private typealias StoryCallback = (Int, Int, String) -> Unit

/**
 * Called with the event's ownerId, itemId and its post payload.
 */
private typealias PostCallback = (Int, Int, PostPayload) -> Unit

internal class ShareWebAppController(
    private val browser: WebBridge,
    private val onShareType: ((AppShareType) -> Unit)?
) {

    private var subscription: Disposable? = null
    private var shareDisposable: Disposable? = null
    /**
     * Reset from shareWithGroup on every share call. When it is true, a cancelled screen sends no
     * error.
     */
    private var shareEnabled = false
    /**
     * Guards unsubscribe so the dispose and the flag reset run only while a subscription is
     * active.
     */
    private var isSubscribed = false

    /**
     * Sends {type, story_id}, then unsubscribes so later relay events are ignored until the next
     * shareApp call.
     */
    private val storyCallback: StoryCallback = { _, _, key ->
        val data = JSONObject()
        data.put("type", AppShareType.STORY.value)
        data.put("story_id", key)
        browser.sendResult(ActionKind.SHARE, data)
        shareDisposable?.dispose()
        recordShareTime(System.currentTimeMillis())
        unsubscribe()
    }

    /**
     * Same flow as storyCallback, but reports owner_id and post_id from the post payload.
     */
    private val postCallback: PostCallback = { _, _, post ->
        val data = JSONObject()
        data.put("type", AppShareType.POST.value)
        data.put("owner_id", post.ownerId)
        data.put("post_id", post.postId)
        browser.sendResult(ActionKind.SHARE, data)
        shareDisposable?.dispose()
        recordShareTime(System.currentTimeMillis())
        unsubscribe()
    }

    fun shareApp(app: WebApiApplication, url: String, requestCode: Int, shareWithGroup: Boolean) {
        shareEnabled = shareWithGroup
        // The subscription is made before the screen opens, so an event published while the screen
        // is showing is still caught.
        subscribe()
        openSharingDialog(app, url, requestCode, shareWithGroup)
    }

    fun shareUrl(app: WebApiApplication?, url: String, requestCode: Int, shareWithGroup: Boolean) {
        shareEnabled = shareWithGroup
        openSharingDialog(app, url, requestCode, shareWithGroup)
    }

    private fun openSharingDialog(
        app: WebApiApplication?,
        url: String,
        requestCode: Int,
        shareWithGroup: Boolean
    ) {
        // With no presenter, view or activity, nothing opens and nothing is sent. A subscription
        // from shareApp then stays open until release.
        val activity = browser.presenter?.view?.activity ?: return
        activity.startActivityForResult(ShareScreenActivity.createIntent(activity, app?.title, url), requestCode)
    }

    fun handleActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val items = JSONArray()
            val shareMessageKey = AppShareType.MESSAGE.value
            // Both hasExtra and a true value are required, so an extra that is present but false
            // adds nothing.
            if (data?.hasExtra(shareMessageKey) == true && data.getBooleanExtra(shareMessageKey, false)) {
                val obj = JSONObject()
                obj.put("type", AppShareType.MESSAGE.value)
                onShareType?.invoke(AppShareType.MESSAGE)

                val users = JSONArray()
                data?.getParcelableArrayListExtra<ShareTarget>("targets")?.forEach {
                    // Targets with an empty first or last name are skipped. Of two targets where
                    // one has an empty last name, only one user is added.
                    if (it.firstName().isEmpty() || it.lastName().isEmpty()) {
                        return@forEach
                    }
                    val user = JSONObject()
                    user.put("id", it.id())
                    user.put("first_name", it.firstName())
                    user.put("last_name", it.lastName())
                    user.put("photo", it.photo())
                    user.put("sex", it.sex())
                    users.put(user)
                }
                // When no target is kept, the users key is left out and the item is only {type}.
                if (users.length() > 0) {
                    obj.put("users", users)
                }
                items.put(obj)
            }
            // Each type is checked on its own and appended after the message item in this fixed
            // order, with onShareType fired once per match. With COPY_LINK and STORY both true,
            // items becomes [{type: copy link}, {type: story}].
            addShareType(data, items, AppShareType.QR)
            addShareType(data, items, AppShareType.OTHER)
            addShareType(data, items, AppShareType.COPY_LINK)
            addShareType(data, items, AppShareType.STORY)
            addShareType(data, items, AppShareType.POST)
            addShareType(data, items, AppShareType.CREATE_CHAT)
            addShareType(data, items, AppShareType.WALL)
            // On RESULT_OK with no type selected, nothing is sent at all.
            if (items.length() > 0) {
                val shareResult = JSONObject().put(ITEMS_KEY, items)
                browser.sendResult(ActionKind.SHARE, shareResult)
            }
        } else if (!shareEnabled) {
            browser.sendError(ActionKind.SHARE, ErrorCodes.ErrorCode.USER_DENIED)
        }
    }

    private fun addShareType(data: Intent?, items: JSONArray, type: AppShareType) {
        val key = type.value
        if (data?.hasExtra(key) == true && data.getBooleanExtra(key, false)) {
            val obj = JSONObject()
            obj.put("type", type.value)
            onShareType?.invoke(type)
            items.put(obj)
        }
    }

    private fun recordShareTime(time: Long) {
    }

    fun release() {
        if (isSubscribed) {
            unsubscribe()
        }
        shareDisposable?.dispose()
    }

    private fun subscribe() {
        isSubscribed = true
        // Any earlier subscription is disposed first, so repeated shareApp calls leave just one
        // active.
        subscription?.dispose()
        subscription = EventRelay.getInstance().asObservable()
            .ofType(PublishedShare::class.java)
            .subscribe {
                val post = it.post
                // An event that carries a post goes to postCallback. Any other event is treated as
                // a story, with a missing storyKey replaced by an empty string.
                if (post != null) postCallback(it.ownerId, it.itemId, post)
                else storyCallback(it.ownerId, it.itemId, it.storyKey.orEmpty())
            }
    }

    private fun unsubscribe() {
        if (isSubscribed) {
            subscription?.dispose()
            isSubscribed = false
        }
    }

    companion object {
        private const val ITEMS_KEY = "items"
    }

}
