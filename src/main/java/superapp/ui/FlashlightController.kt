/*
 * Finds the first camera whose characteristics report a flash unit and switches its torch through
 * CameraManager. The outcome reaches the caller through a callback, and isOn remembers the last
 * state set successfully. setEnabled checks the camera permission before looking for a camera. So
 * a missing permission is reported as NO_PERMISSIONS even on a device without a flash.
 */
package superapp.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.core.content.ContextCompat

/**
 * The device's torch: the first camera with a flash unit. Turning it on or off needs the camera
 * permission.
 */
object FlashlightController {

    enum class FlashResult { SUCCESS, NO_PERMISSIONS, UNAVAILABLE }

    /**
     * Volatile so that a state written by setEnabled on one thread is seen by readers on others.
     */
    @Volatile
    var isOn = false
        private set

    fun isAvailable(context: Context) = torchCameraId(context) != null

    fun setEnabled(context: Context, on: Boolean, callback: (FlashResult?) -> Unit) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            callback(FlashResult.NO_PERMISSIONS)
            return
        }
        val cameraId = torchCameraId(context)
        if (cameraId == null) {
            callback(FlashResult.UNAVAILABLE)
            return
        }
        cameraManager(context)?.setTorchMode(cameraId, on)
        isOn = on
        callback(FlashResult.SUCCESS)
    }

    private fun cameraManager(context: Context) = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager?

    private fun torchCameraId(context: Context): String? {
        val manager = cameraManager(context) ?: return null
        // Cameras are checked in the order the manager lists them; the first with
        // FLASH_INFO_AVAILABLE true wins.
        return manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
    }
}
