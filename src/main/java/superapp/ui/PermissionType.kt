package superapp.ui

import io.reactivex.rxjava3.core.Observable

/**
 * Answers whether the web app holds one of the user's permissions.
 */
interface PermissionType {
    fun observePermission(permission: Permission): Observable<Boolean>

    /** A permission an app can be granted, under the key the API lists it by. */
    enum class Permission(val key: String) {
        EMAIL("email"),
        PHONE("phone_number")
    }
}
