package app.subscriptions

/**
 * The message intents a community asks for, as the API takes them.
 */
object MessageIntentsBuilder {
    /** Each intent by name; with [subscribeIds], the confirmed subscriptions follow as "subscribe:id". */
    fun buildIntents(intents: List<String>, subscribeIds: List<Int>?): List<*> =
        intents + (subscribeIds?.map { "subscribe:$it" } ?: emptyList())
}
