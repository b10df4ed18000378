package story

/**
 * A story-box request of the web app, with the app and the page's request id.
 */
data class StoryParams(
    val request: Any?,
    val categoryId: Long?,
    val appId: Long,
    val requestId: String
)
