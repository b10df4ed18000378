package app.adservices

import android.os.Build
import android.os.ext.SdkExtensions

/**
 * The AdServices extension levels of the platform; 0 where it has none.
 */
object AdServicesInfo {

    /** The AdServices level, from Android 13 (API 33) on. */
    fun getVersion(): Int =
        if (Build.VERSION.SDK_INT >= 33) SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) else 0

    /** The extension level of Android 12 (API 31 and 32), which carry AdServices from level 9 on. */
    fun getExtensionVersion(): Int =
        if (Build.VERSION.SDK_INT in 31..32) SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) else 0
}
