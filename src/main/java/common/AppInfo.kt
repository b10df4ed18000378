package common

/**
 * The app's version as the package manager reports it; empty before ViewHelper.init.
 */
object AppInfo {
    @Suppress("DEPRECATION")
    fun getVersionName(): String {
        val context = ViewHelper.appContext ?: return ""
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    }
}
