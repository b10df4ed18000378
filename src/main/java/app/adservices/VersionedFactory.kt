package app.adservices

import android.content.Context
import android.util.Log

/**
 * Builds an AdServices manager, or returns null where the platform lacks its classes.
 */
object VersionedFactory {

    fun <T> create(context: Context, name: String, factory: () -> T): T? =
        try {
            factory()
        } catch (e: NoClassDefFoundError) {
            Log.d(name, "No AdServices classes in ${context.packageName}, extension=${AdServicesInfo.getExtensionVersion()}")
            null
        }
}
