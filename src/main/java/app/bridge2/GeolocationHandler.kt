/*
 * Replies to geolocation requests from the page. handle sets fromPayment when the value is exactly
 * the payment key. Payment calls only check for a coarse-location permission already held, while
 * other calls request it. Both paths reach handleGeoError, which reads a fix from the enabled
 * providers and sends it through sendLocation, or falls back to sendGeoAvailability. fromPayment
 * decides whether availability goes out as 1/0 or as true/false.
 */
package app.bridge2

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.Fragment
import errors.ErrorCodes
import jsbridge.ActionKind
import org.json.JSONObject
import permission.PermissionManager

class GeolocationHandler(
    private val fragment: Fragment,
    private val requestId: Long,
    private val appName: String
) : ActionHandler() {
    /**
     * Set on every handle call and read later by the reply builders, so a reply uses the mode of
     * the latest call.
     */
    private var fromPayment = false

    private fun sendGeoAvailability() {
        // Payment callers get available as 0, others as false.
        if (fromPayment) {
            bridge?.let {
                val json = JSONObject()
                json.put("available", 0)
                it.sendResult(ActionKind.GET_GEODATA, json)
            }
            return
        }
        bridge?.let {
            val json = JSONObject()
            json.put("available", false)
            it.sendResult(ActionKind.GET_GEODATA, json)
        }
    }

    override fun handle(value: String?) {
        val fromPaymentKey = "from_vk_pay"
        // Example: value "from_vk_pay" gives fromPayment true and waitForResult false;
        // {"wait_for_result":true} gives fromPayment false and waitForResult true.
        fromPayment = value == fromPaymentKey
        // wait_for_result defaults to false when value is null, the key is absent or the call is
        // a payment one.
        val waitForResult = value?.takeIf { !fromPayment }
            ?.let { JSONObject(it).optBoolean("wait_for_result", false) } ?: false

        if (fromPayment) {
            val hasPermission = fragment.activity?.let {
                PermissionManager.hasPermissions(
                    it,
                    PermissionManager.getCoarseLocationPermissions()
                )
            } ?: false

            // Payment callers never get a fresh fix, because waitForResult is always false on this
            // path.
            if (hasPermission) {
                handleGeoError(waitForResult)
            } else {
                sendGeoAvailability()
            }
        } else {
            val activity = fragment.activity
            if (activity != null) {
                // A grant leads to handleGeoError with the parsed waitForResult, and a refusal
                // leads to USER_DENIED.
                PermissionManager.requestPermissions(
                    activity,
                    PermissionManager.getCoarseLocationPermissions(),
                    0,
                    0,
                    { handleGeoError(waitForResult) },
                    { bridge?.sendError(ActionKind.GET_GEODATA, ErrorCodes.ErrorCode.USER_DENIED) }
                )
                return
            }
            // Reached only when the fragment has no activity.
            bridge?.let { it.sendError(ActionKind.GET_GEODATA, ErrorCodes.ErrorCode.UNKNOWN_ERROR) }
        }
    }

    /**
     * Answers with the device's location: a fresh fix when [waitForResult], else the last known
     * one. No provider or no fix answers that the location is unavailable.
     */
    @SuppressLint("MissingPermission")
    fun handleGeoError(waitForResult: Boolean) {
        val activity = fragment.activity ?: return sendGeoAvailability()
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists only the enabled providers.
        val providers = locationManager.getProviders(true)
        if (waitForResult) {
            // The first enabled provider is asked for one update, and that update is delivered on
            // the main looper.
            val provider = providers.firstOrNull() ?: return sendGeoAvailability()
            @Suppress("DEPRECATION")
            locationManager.requestSingleUpdate(provider, object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    sendLocation(location)
                }
            }, Looper.getMainLooper())
        } else {
            // The newest last-known fix wins: a gps fix at time 1000 and a network fix at 2000
            // gives the network fix.
            val location = providers.mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
            if (location != null) sendLocation(location) else sendGeoAvailability()
        }
    }

    private fun sendLocation(location: Location) {
        // available is 1 for payment callers and true for others, matching the 0/false sent by
        // sendGeoAvailability.
        val json = JSONObject()
            .put("available", if (fromPayment) 1 else true)
            .put("lat", location.latitude)
            .put("long", location.longitude)
        // accuracy is left out when the fix has none.
        if (location.hasAccuracy()) json.put("accuracy", location.accuracy.toDouble())
        bridge?.sendResult(ActionKind.GET_GEODATA, json)
    }
}
