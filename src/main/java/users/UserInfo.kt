package users

/**
 * Short info of the signed-in user that the fast-login block shows.
 */
data class UserInfo(
    val name: String,
    val phone: String?,
    val avatarUrl: String?
)
