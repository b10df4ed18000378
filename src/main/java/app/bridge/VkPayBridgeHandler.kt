/*
 * Handles the card-wallet and secure-token actions that a web app sends through the bridge, and
 * answers each one with sendResult, sendError or reportError under the same ActionKind. Every
 * public action first passes isAllowed, which accepts only internal apps, and then
 * bridge.checkAccess; the secure-token actions also require the presenter's appId to be in
 * vkPayAppIds. Card actions parse the JSON payload, pick a CardNetwork and call PushProvisioning,
 * either through a one-shot activity-result listener (addCard) or through an RxJava Single run on
 * the io scheduler (canAddVirtualCard). Secure-token actions run on AsyncRunner, check the
 * presenter's activity for biometric support, and read, save or clear the token held in
 * VkPayTokenStorage. The presenter is read at each call, so a null presenter makes every action
 * return without a reply.
 */
package app.bridge

import errors.ErrorCodes
import threading.AsyncRunner
import jsbridge.ActionKind
import activityresult.ActivityResultListener
import app.browser.bridge.WebBridge
import app.extensions.toStringArray
import app.payment.CardNetwork
import app.payment.TokenizationCard
import app.payment.TokenizationData
import device.DeviceIdProvider
import hashing.HashUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import superapp.ui.VkAppId
import superapp.ui.bindTo
import uikit.R
import webapps.bridge.AppBridgeView
import com.vk.superapp.vkpay.VkPayTokenStorage
import com.vk.superapp.vkpay.VkTouchIdHelper
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import java.util.Locale
import mytracker.MyTracker
import org.json.JSONObject
import wallet.PushProvisioning

class VkPayBridgeHandler(
    internal val bridge: WebBridge,
    private var presenter: AppBridgeView.AppPresenter?
) {

    /**
     * Guards only addCard's listener registration and tokenization call, so two concurrent addCard
     * calls cannot interleave those steps.
     */
    private val lock: Object = Object();

    private val activityResultListener: ActivityResultListener  = object: ActivityResultListener{
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // The listener removes itself before handling, so each registration reacts to at most
            // one activity result.
            presenter?.view?.let { view -> view.removeActivityResultListener(this) }
            // Only ADD_CARD_REQUEST_CODE is answered; any other code is dropped with no reply,
            // although the listener has already been removed.
            when (requestCode) {
                ADD_CARD_REQUEST_CODE -> {
                    val response = JSONObject();
                    if (resultCode == Activity.RESULT_OK) {
                        // On success the page gets {"token": <issuer token id from the result
                        // intent>}; any other result code, cancel included, becomes USER_DENIED.
                        response.put("token", data!!.getStringExtra("extra_issuer_token_id"))
                        bridge.sendResult(ActionKind.ADD_CARD, response)
                    } else {
                        bridge.sendError(ActionKind.ADD_CARD, ErrorCodes.ErrorCode.USER_DENIED)
                    }
                }
            }
        }
    }

    /**
     * Expects JSON with cardholder_name, last_digits and opc; org.json's getString throws
     * JSONException if any of them is missing, before the listener is registered.
     */
    fun addCard(data: String?) {
        val action = ActionKind.ADD_CARD
        if (!isAllowed(action)) return
        if (!bridge.checkAccess(action, data)) return
        val appInfo = JSONObject(data)
        val cardholderName = appInfo.getString("cardholder_name")
        val lastDigits = appInfo.getString("last_digits")
        val opc = appInfo.getString("opc")
        val rawDataOrigin = opc.toByteArray(Charsets.UTF_8)
        val networkName = appInfo.optString("network_name")
        // optString returns an empty string for a missing key, so a missing, empty or unknown
        // network_name makes valueOf throw and falls back to MASTERCARD; for example, "visa" is
        // uppercased with Locale.US to "VISA" and is used only if CardNetwork has that constant.
        val network = try {
            networkName?.let { CardNetwork.valueOf(it.uppercase(Locale.US)) } ?: CardNetwork.MASTERCARD
        } catch (e: IllegalArgumentException) {
            CardNetwork.MASTERCARD
        }

        synchronized(lock) {
            // The listener must be attached before pushTokenize starts, so that the wallet's
            // activity result is not missed.
            if (presenter?.view != null)
                presenter?.view?.addActivityResultListener(activityResultListener)
            val card = TokenizationCard(
                cardholderName, lastDigits, network
            )
            val tokenizationData = TokenizationData(card, rawDataOrigin)
            val activity = presenter?.view?.activity;
            // The wallet answers as the activity result for ADD_CARD_REQUEST_CODE.
            if (activity != null) {
                // When there is no activity, no tokenization starts and the page gets no reply.
                PushProvisioning.pushTokenize(
                    activity,
                    tokenizationData.card.networkName.name,
                    tokenizationData.card.lastDigits,
                    tokenizationData.opc,
                    ADD_CARD_REQUEST_CODE,
                    activityResultListener::onActivityResult
                )
            }
        }
    }

    /**
     * Expects device_tokens as a JSON array (getJSONArray throws if it is absent) and an optional
     * network_name, which is resolved the same way as in addCard.
     */
    fun canAddVirtualCard(data: String?) {
        val action = ActionKind.CAN_ADD_VIRTUAL_CARD_EVENT_NAME
        if (!isAllowed(action)) return // validate
        if (!bridge.checkAccess(action, data)) return // params
        val appInfo = JSONObject(data)
        val deviceTokensArray = appInfo.getJSONArray("device_tokens")
        val activeViewers = deviceTokensArray?.toStringArray() ?: emptyArray()
        val networkName = appInfo.optString("network_name")
        val network = try {
            networkName?.let { CardNetwork.valueOf(it.uppercase(Locale.US)) } ?: CardNetwork.MASTERCARD
        } catch (e: IllegalArgumentException) {
            CardNetwork.MASTERCARD
        }

        // The producer fills this object from the AddCardResult: canAdd true gives
        // {"result":true,"client_wallet_id":…,"client_device_id":…}, and false gives just
        // {"result":false}.
        val info = JSONObject()
        delegateCanAddVirtualCard(activeViewers, network) {
            info.put("result", it.result)
            if (it.result) {
                info.put("client_wallet_id", it.clientWalletId)
                info.put("client_device_id", it.clientDeviceId)
            }
            info
        }.subscribeOn(Schedulers.io())
            .subscribe({
                bridge.sendResult(ActionKind.CAN_ADD_VIRTUAL_CARD_EVENT_NAME, it)
            }, {
                bridge.reportError(ActionKind.CAN_ADD_VIRTUAL_CARD_EVENT_NAME, it)
            })
            .bindTo(presenter?.view)
    }

    /**
     * Builds a deferred check: nothing touches PushProvisioning until the Single is subscribed,
     * and the caller's producer turns the AddCardResult into the reply JSON.
     */
    fun delegateCanAddVirtualCard(
        activeViewers: Array<String>,
        clientType: CardNetwork,
        producer: (AddCardResult) -> JSONObject?
    ): Single<JSONObject> {
        // The context is read when the Single is built, not when it runs, so a null context throws
        // here instead of reaching the subscriber's error callback.
        val context = bridge.context!!
        // A card can be added when there is a wallet that holds none of the page's device tokens
        // for the network yet.
        return Single.fromCallable {
            val walletId = PushProvisioning.activeWalletId
            val deviceId = PushProvisioning.getStableHardwareId(context)
            // A missing wallet id makes canAdd false without calling isTokenized; otherwise canAdd
            // is true only when the network has no token among activeViewers.
            val canAdd = walletId != null && !PushProvisioning.isTokenized(clientType.name, activeViewers)
            val result = object : AddCardResult() {
                override val clientDeviceId = deviceId
                override val result = canAdd
                override val clientWalletId = walletId ?: ""
            }
            // A null from the producer fails the Single, and canAddVirtualCard then reports the
            // failure through reportError.
            producer(result) ?: throw IllegalStateException("No reply for the card")
        }
    }

    /**
     * Reads the tracker instance id on io and replies {"id": …} on the main thread; a missing
     * bridge context becomes a reportError carrying an IllegalStateException.
     */
    fun myTrackerId(data: String?) {
        val action = ActionKind.MY_TRACKER_ID
        if (!isAllowed(action)) return
        if (!bridge.checkAccess(action, data)) return
        val context = bridge.context
        val trackerId = if (context != null) {
            Single.fromCallable { MyTracker.getInstanceId(context) }.subscribeOn(Schedulers.io())
        } else {
            Single.error<String>(IllegalStateException("No activity associated."))
        }
        trackerId
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val response = JSONObject();
                response.put("id", it);
                bridge.sendResult(ActionKind.MY_TRACKER_ID, response)
            }, {
                bridge.reportError(ActionKind.MY_TRACKER_ID, it)
            })
            .bindTo(presenter?.view)
    }

    fun secureTokenGetInfo(data: String?) {
        val action = ActionKind.SECURE_TOKEN_GET_INFO
        if (!isAllowed(action)) return
        // This second condition makes the call return with no reply when the presenter or its
        // appId is null, or when the appId is outside vkPayAppIds; every secure-token action uses
        // the same gate.
        if (!bridge.checkAccess(action, data) ||
            presenter?.appId?.let { it !in vkPayAppIds } != false
        )
            return

        AsyncRunner.runAsync {
            val activity = presenter?.view?.activity;
            val result = JSONObject()

            // When the activity exists but lacks biometric support, the reply is only
            // {"available": false}.
            if (activity != null && !VkTouchIdHelper.hasBiometric(activity)) {
                result.apply {
                    put("available", false)
                }
            } else {
                result.apply {
                    put("available", true)
                    put("access_requested", true)
                    put("allowed", true)
                    // stored shows whether VkPayTokenStorage currently holds a token;
                    // secureTokenSet fills it and secureTokenRemove clears it.
                    put("stored", VkPayTokenStorage.authToken != null)
                    put("type", "finger")
                    // device_id carries a hash of the device id, not the id itself.
                    put("device_id", HashUtils.Digest.hash(activity?.let {
                        DeviceIdProvider.getDeviceId(it)
                    } ?: ""))
                }
            }

            bridge.sendResult(ActionKind.SECURE_TOKEN_GET_INFO, result)
        }
    }

    /**
     * Grants access whenever biometrics are present and replies {"result": true}; without
     * biometrics it sends UNSUPPORTED_PLATFORM, and with no activity it sends nothing.
     */
    fun secureTokenRequestAccess(data: String?) {
        val action = ActionKind.SECURE_TOKEN_REQUEST_ACCESS
        if (!isAllowed(action)) return
        if (!bridge.checkAccess(action, data) ||
            presenter?.appId?.let { it !in vkPayAppIds } != false
        )
            return

        presenter?.view?.activity?.let { activity ->
            AsyncRunner.runAsync {
                if (!VkTouchIdHelper.hasBiometric(activity)) {
                    bridge.sendError(
                        ActionKind.SECURE_TOKEN_REQUEST_ACCESS,
                        ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM
                    )
                } else {
                    val result = JSONObject()

                    result.apply {
                        put("result", true)
                    }

                    bridge.sendResult(ActionKind.SECURE_TOKEN_REQUEST_ACCESS, result)
                }
            }
        }
    }

    /**
     * Stores the page's token only after the biometric check passes; null data, or data without a
     * token key, gets INVALID_PARAMS.
     */
    fun secureTokenSet(data: String?) {
        val action = ActionKind.SECURE_TOKEN_SET
        if (!isAllowed(action)) return
        if (!bridge.checkAccess(action, data) ||
            presenter?.appId?.let { it !in vkPayAppIds } != false
        )
            return

        if (data != null && JSONObject(data).has("token")) {
            val token = JSONObject(data).getString("token");
            presenter?.view?.activity?.let { activity ->
                AsyncRunner.runAsync {
                    if (!VkTouchIdHelper.hasBiometric(activity)) {
                        bridge.sendError(
                            ActionKind.SECURE_TOKEN_SET,
                            ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM
                        )
                    } else {
                        // This saved token is what secureTokenGetInfo reports as stored.
                        VkPayTokenStorage.saveAuthToken(token)
                        val result = JSONObject()

                        result.apply {
                            put("result", true)
                        }

                        bridge.sendResult(ActionKind.SECURE_TOKEN_SET, result)
                    }
                }
            }
        } else {
            bridge.sendError(
                action,
                ErrorCodes.ErrorCode.INVALID_PARAMS
            )
        }
    }

    /**
     * Shows a biometric prompt instead of returning the token at once; the reply comes later from
     * one of the three callbacks, each of which is given this handler.
     */
    fun secureTokenGet(data: String?) {
        val action = ActionKind.SECURE_TOKEN_GET
        if (!isAllowed(action)) return
        if (!bridge.checkAccess(action, data) ||
            presenter?.appId?.let { it !in vkPayAppIds } != false
        )
            return

        // also returns the activity itself, so the UNKNOWN_ERROR branch after the elvis runs only
        // when there is no activity.
        presenter?.view?.activity
            ?.also { activity ->
                AsyncRunner.runAsync {
                    // The activity must be a FragmentActivity, or the cast throws inside the async
                    // task.
                    VkTouchIdHelper.Builder()
                        .setTitle(activity.getString(R.string.touch_id_dialog_title))
                        .setSubtitle(activity.getString(R.string.touch_id_dialog_subtitle))
                        .setSuccessCallback(BiometricSuccessCallback(this))
                        .setErrorCallback(UnsupportedPlatformCallback(this))
                        .setFailCallback(BiometricDeniedCallback(this))
                        .authenticate(activity as FragmentActivity)
                }
            }
            ?: bridge.sendError(
                action,
                ErrorCodes.ErrorCode.UNKNOWN_ERROR
            )
    }

    fun secureTokenRemove(data: String?) {
        val action = ActionKind.SECURE_TOKEN_REMOVE
        if (!isAllowed(action)) return
        if (!bridge.checkAccess(action, data) ||
            presenter?.appId?.let { it !in vkPayAppIds } != false
        )
            return

        presenter?.view?.activity?.let { activity ->
            AsyncRunner.runAsync {
                if (!VkTouchIdHelper.hasBiometric(activity)) {
                    bridge.sendError(
                        ActionKind.SECURE_TOKEN_REMOVE,
                        ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM
                    )
                } else {
                    // Saving null clears the stored token, so a later secureTokenGetInfo reports
                    // stored as false.
                    VkPayTokenStorage.saveAuthToken(null)
                    val result = JSONObject()

                    result.apply {
                        put("result", true)
                    }

                    bridge.sendResult(ActionKind.SECURE_TOKEN_REMOVE, result)
                }
            }
        }
    }

    /**
     * Filled by the anonymous subclass in delegateCanAddVirtualCard and read only by the producer
     * passed to that method.
     */
    abstract class AddCardResult {
        abstract val clientDeviceId: String
        abstract val result: Boolean
        abstract val clientWalletId: String
    }

    /**
     * Allows only internal apps and sends ACCESS_DENIED itself for all others, so callers just
     * return; a null presenter gives false with no error sent.
     */
    fun isAllowed(kind: ActionKind): Boolean {
        val presenter = presenter
        if (presenter != null) {
            if (VkAppId.isInternalApp(presenter.appId)) {
                return true
            }
            bridge.sendError(kind, ErrorCodes.ErrorCode.ACCESS_DENIED)
        }
        return false
    }

    companion object {
        /**
         * activityResultListener matches this code to recognize the wallet's answer to
         * pushTokenize.
         */
        private const val ADD_CARD_REQUEST_CODE = 10051
        /**
         * The appIds that the secure-token actions accept, held as Long values for the membership
         * check against the presenter's appId.
         */
        private val vkPayAppIds: Array<Long> = arrayOf(
            VkAppId.APP_ID_VK_PAY_OLD.appId.toLong(),
            VkAppId.APP_ID_VK_PAY.appId.toLong(),
            VkAppId.APP_ID_VK_PAY_LOCAL.appId.toLong()
        )
    }
}
