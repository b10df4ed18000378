package app.web

/**
 * The kinds of story-box elements, under the "action_type" the JSON names them by.
 */
enum class ElementType(val value: String) {
    TEXT("text"),
    TIME("time"),
    STICKER("sticker"),
    SITUATIONAL_THEME("situational_theme");

    /** Each kind here has an action the story box can parse. */
    fun isSupported(): Boolean = true

    companion object {
        fun actionButton(value: String): ElementType? = values().firstOrNull { it.value == value }
    }
}
