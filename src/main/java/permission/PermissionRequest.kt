package permission

/**
 * One request of runtime permissions: the ones the caller needs, all it asks for, and what to do
 * with the granted or the denied ones.
 */
class PermissionRequest(
    val requiredPermissions: Array<String>,
    val allPermissions: Array<String>,
    val onGranted: (List<String>) -> Unit,
    val onDenied: (List<String>) -> Unit,
    val determineFragmentId: Int
)
