/*
 * Holds a group's numeric id, its name and its screen name.
 */
package model

data class Group(
    val id: Long,
    val name: String,
    val screenName: String,
)
