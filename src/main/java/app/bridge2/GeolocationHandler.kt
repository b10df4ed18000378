package app.bridge2

import app.analytics.Checks
import app.bridge.ActionKind
import app.bridge.errors.ErrorCodes
import app.host.HostFragment
import org.json.JSONObject
import permission.PermissionManager

class GeolocationHandler(
    private val fragment: HostFragment,
    private val requestId: Long,
    private val appName: String
) : ActionHandler() {
    private var fromPayment = false

    private fun sendGeoAvailability() {
        // Payment callers receive availability as the number 0, others as boolean false.
        if (fromPayment) {
            bridge?.let {
                val json = JSONObject()
                json.put("available", 0)
                it.respondWith(ActionKind.GET_GEODATA, json)
            }
            return
        }
        bridge?.let {
            val json = JSONObject()
            json.put("available", false)
            it.respondWith(ActionKind.GET_GEODATA, json)
        }
    }

    override fun handle(value: String?) {
        val fromPaymentKey = "from_vk_pay"
        // A payment call is recognised by exact match on the raw value, not by a JSON field.
        fromPayment = value == fromPaymentKey
        // wait_for_result defaults to false when value is null or the key is absent.
        val waitForResult = value?.let { JSONObject(it).optBoolean("wait_for_result", false) } ?: false

        if (fromPayment) {
            // A fragment without an activity counts as having no permission.
            val hasPermission = fragment.getActivity()?.let {
                PermissionManager.hasPermissions(
                    it,
                    PermissionManager.getCoarseLocationPermissions()
                )
            } ?: false

            // With coarse location already granted, the payment path proceeds. Otherwise it
            // reports unavailable without prompting.
            if (hasPermission) {
                handleGeoError(waitForResult)
            } else {
                sendGeoAvailability()
            }
        } else {
            if (fragment.getActivity() != null) {
                Checks.checkLocation()
                throw NullPointerException()
            }
            // Without an activity, the non-payment path reports UNKNOWN_ERROR.
            bridge?.let { it.respondError(ActionKind.GET_GEODATA, ErrorCodes.ErrorCode.UNKNOWN_ERROR) }
        }
    }

    fun handleGeoError(waitForResult: Boolean) {
        val activity = fragment.getActivity()
        if (waitForResult) {
            Checks.checkLocation()
            activity!!
            throw NullPointerException()
        } else {
            Checks.checkLocation()
            activity!!
            throw NullPointerException()
        }
    }
}
