/*
 * Answers the page's device calls: notification consent, the flashlight, geodata, a location title
 * and key-value storage. Every public method checks BridgeCallGuard first, and all but the storage
 * methods also record their method name. The flash methods run directly and answer through
 * ApiResponder. The notification and location work runs through AsyncRunner.runAsync. Geodata and
 * storage are handed to storyBox commands; for storage, buildStorageParams first adds app_id.
 */
package app.bridge

import errors.ErrorCodes
import threading.AsyncRunner
import jsbridge.ActionKind
import app.bridge.common.ApiResponder
import app.bridge.common.BridgeCallGuard
import org.apache.commons.lang3.StringUtils
import app.browser.bridge.WebBridge
import app.commands.ServiceType
import com.vk.superapp.browser.ui.PermissionResultHandler
import superapp.ui.FlashlightController
import org.json.JSONException
import org.json.JSONObject

open class DeviceFeatureHandler(
    open val bridge: WebBridge
) {

    fun allowNotifications(json: String?) {
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.ALLOW_NOTIFICATIONS.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.ALLOW_NOTIFICATIONS, json)) return
        // Allowing closes the screen and denying dismisses it; neither method sends an answer
        // through ApiResponder.
        AsyncRunner.runAsync { bridge.presenter?.view?.closeScreen() }
    }

    fun denyNotifications(json: String?) {
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.DENY_NOTIFICATIONS.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.DENY_NOTIFICATIONS, json)) return
        AsyncRunner.runAsync { bridge.presenter?.view?.dismiss() }
    }

    fun getFlashInfo(json: String?) {
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.FLASH_GET_INFO.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.FLASH_GET_INFO, json)) return
        // Any Throwable from the flashlight, not only an Exception, is answered with
        // UNSUPPORTED_PLATFORM.
        try {
            // A missing context throws here, and the catch answers UNSUPPORTED_PLATFORM.
            val context = bridge.context ?: error("The bridge has no context")
            val info = JSONObject()
                .put("is_available", FlashlightController.isAvailable(context))
                .put("level", if (FlashlightController.isOn) 1.0 else 0.0)
            ApiResponder.sendResult(bridge, ActionKind.FLASH_GET_INFO, info)
        } catch (e: Throwable) {
            ApiResponder.sendError(
                bridge,
                ActionKind.FLASH_GET_INFO,
                ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM
            )
        }
    }

    fun setFlashLevel(json: String?) {
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.FLASH_SET_LEVEL.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.FLASH_SET_LEVEL, json)) return
        try {
            // Because the catch takes any Throwable, a null or malformed payload is answered
            // UNSUPPORTED_PLATFORM rather than INVALID_PARAMS.
            val obj = JSONObject(json!!)
            if (!obj.has("level")) {
                ApiResponder.sendError(
                    bridge,
                    ActionKind.FLASH_SET_LEVEL,
                    ErrorCodes.ErrorCode.MISSING_PARAMS
                )
                return
            }
            // Any positive level turns the torch on; for example, 0.3 means on, and 0 or a
            // negative value means off. A non-numeric level makes getDouble throw.
            val isOn = obj.getDouble("level") > 0.0
            // A missing permission is NO_PERMISSIONS; a device without a torch throws into the
            // catch.
            val context = bridge.context ?: error("The bridge has no context")
            check(FlashlightController.isAvailable(context)) { "No flashlight" }
            FlashlightController.setEnabled(context, isOn, PermissionResultHandler({
                ApiResponder.sendResult(bridge, ActionKind.FLASH_SET_LEVEL, BridgeCallGuard.BridgeResult.success())
            }, {
                ApiResponder.sendError(
                    bridge,
                    ActionKind.FLASH_SET_LEVEL,
                    ErrorCodes.ErrorCode.NO_PERMISSIONS
                )
            }))
        } catch (e: Throwable) {
            ApiResponder.sendError(bridge, ActionKind.FLASH_SET_LEVEL, ErrorCodes.ErrorCode.UNSUPPORTED_PLATFORM)
        }
    }

    fun getGeodata(json: String?) {
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.GET_GEODATA.methodName)
        // The payment asks with the bare value "from_vk_pay", which is no JSON but reaches the command.
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.GET_GEODATA, json.takeIf { it != "from_vk_pay" })) return

        AsyncRunner.runAsync {
            val p = bridge.presenter
            val storyBox = p?.storyBox ?: return@runAsync
            // This runs on a background thread, and a missing storyBox or command leaves the call
            // unanswered.
            val cmd = storyBox.getCommand(ServiceType.GEO) ?: return@runAsync
            cmd.handle(json)
        }
    }

    fun setLocation(json: String?) {
        val presenter = bridge.presenter
        presenter?.navigation?.trackMethod(ActionKind.SET_LOCATION.methodName)
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.SET_LOCATION, json)) return
        try {
            val obj = JSONObject(json!!)
            if (!obj.has("location")) {
                ApiResponder.sendError(
                    bridge,
                    ActionKind.SET_LOCATION,
                    ErrorCodes.ErrorCode.MISSING_PARAMS
                )
                return
            }
            val result = obj.optString("location")
            AsyncRunner.runAsync {
                // A blank location clears the title by passing null; for example, "  " gives null,
                // while "Home" becomes the title.
                bridge.presenter?.let { bridgePresenter ->
                    bridgePresenter.setTitle(
                        if (result != null && !StringUtils.isBlank(result)) result else null
                    )
                }
                // Success is sent even when there is no presenter to set the title on.
                ApiResponder.sendResult(bridge, ActionKind.SET_LOCATION, BridgeCallGuard.BridgeResult.success())
            }
        } catch (e: JSONException) {
            ApiResponder.sendError(
                bridge,
                ActionKind.SET_LOCATION,
                ErrorCodes.ErrorCode.INVALID_PARAMS
            )
        }
    }

    fun getStorage(json: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.STORAGE_GET, json)) return
        val params = buildStorageParams(json)
        val storyBox = bridge.presenter?.storyBox ?: return
        val command = storyBox.getCommand(ServiceType.STORAGE_GET) ?: return
        command.handle(params.toString())
    }

    fun getStorageKeys(json: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.STORAGE_GET_KEYS, json)) return
        val params = buildStorageParams(json)
        val storyBox = bridge.presenter?.storyBox ?: return
        val command = storyBox.getCommand(ServiceType.STORAGE_GET_KEYS) ?: return
        command.handle(params.toString())
    }

    fun setStorage(json: String?) {
        if (!BridgeCallGuard.checkAccess(bridge, ActionKind.STORAGE_SET, json)) return
        val params = buildStorageParams(json)
        val storyBox = bridge.presenter?.storyBox ?: return
        val command = storyBox.getCommand(ServiceType.STORAGE_SET) ?: return
        command.handle(params.toString())
    }

    /**
     * A null or blank payload starts from an empty object. app_id is taken from the presenter and
     * replaces any app_id the page sent.
     */
    private fun buildStorageParams(json: String?): JSONObject {
        val params = if (json.isNullOrBlank()) JSONObject() else JSONObject(json)
        params.put("app_id", bridge.presenter?.appId)
        return params
    }
}
