package app.share

/**
 * Where a web app's share went, under the type the page is told.
 */
enum class ShareTarget(val key: String) {
    INSTAGRAM("instagram"),
    SMS("sms"),
    NATIVE("native")
}
