package model

/**
 * The name fields a sign-up screen can ask for.
 */
enum class NameField {
    NAME,
    FIRST_LAST_NAME,
    AVATAR,
    GENDER,
    BIRTHDAY,
    PASSWORD
}
