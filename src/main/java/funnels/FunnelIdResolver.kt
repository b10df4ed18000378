package funnels

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads the registration funnel id that the app declares in its manifest meta-data.
 */
object FunnelIdResolver {
    private const val META_FUNNEL_ID = "registration_funnel_id"

    fun resolve(context: Context): Int? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val metaData = info.metaData ?: return null
        return if (metaData.containsKey(META_FUNNEL_ID)) metaData.getInt(META_FUNNEL_ID) else null
    }
}
