/*
 * Maps a gender to its numeric id; fromId throws on unknown ids.
 */
package app.model

enum class Gender(val id: Int) {
    MALE(1), FEMALE(2);

    companion object {
        fun fromId(id: Int): Gender = values().first { it.id == id }
    }
}
