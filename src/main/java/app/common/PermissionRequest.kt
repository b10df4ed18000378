/*
 * Payload request that lists the permissions asked for, with a fixed tag and a null payload; each
 * permission carries a string value.
 */
package app.common

class PermissionRequest(
    timestamp: Long,
    val permissionList: List<Permission>
) : PayloadRequest(timestamp, "", null) {

    enum class Permission(val value: String) {
        LOCATION("location"),
        CAMERA("camera"),
        STORAGE("storage"),
        AUDIO("audio");

        companion object
    }
}
