package banner

/**
 * A banner the web app asks the screen to show above its page.
 */
data class BannerItem(val id: Long, val title: String)
