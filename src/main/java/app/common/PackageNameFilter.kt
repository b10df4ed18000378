/*
 * Predicate over ResolveInfo that accepts entries whose activity package name appears in
 * packageNames.
 */
package app.common

import android.content.pm.ResolveInfo

internal class PackageNameFilter(val packageNames: Collection<String>) : (ResolveInfo) -> Boolean {
    override fun invoke(info: ResolveInfo): Boolean {
        return packageNames.contains(info.activityInfo.packageName)
    }
}
