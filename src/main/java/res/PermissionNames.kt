package res

/**
 * The permission an access dialog asks for, shown as its heading mark.
 */
object PermissionNames {
    const val PHONE = "phone_number"
    const val EMAIL = "email"
}
