package model

/**
 * The scopes a web app holds for the user ([granted]) and those the user turned down ([declined]).
 */
data class AppPermissions(
    val granted: List<String>,
    val declined: List<String>,
    val title: String?,
    val description: String?
)
