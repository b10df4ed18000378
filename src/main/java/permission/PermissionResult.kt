/*
 * Splits requested permission names into granted and denied lists.
 */
package permission

import android.content.Context
import app.extensions.hasPermission

data class PermissionResult(
    val granted: List<String>,
    val denied: List<String>
) {
    /**
     * Each name lands in exactly one list, by current check.
     */
    constructor(context: Context, requested: Iterable<String>) : this(
        requested.filter { context.hasPermission(it) },
        requested.filter { !context.hasPermission(it) }
    )

    override fun toString(): String = "Permissions(granted=$granted, denied=$denied)"
}
