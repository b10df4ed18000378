package device

import android.app.Activity
import android.provider.Settings

object DeviceIdProvider {
    /** The device's id for this app, or "" when the system has none. */
    fun getDeviceId(activity: Activity): String =
        Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
