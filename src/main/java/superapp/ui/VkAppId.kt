package superapp.ui

/**
 * The platform's own web apps, by id, and the path each is opened at.
 */
enum class VkAppId(val appId: Int, val path: String) {
    APP_ID_VK_PAY_OLD(5700000, "vkpay_old"),
    APP_ID_VK_PAY(5700001, "vkpay"),
    APP_ID_VK_PAY_LOCAL(5700002, "vkpay_local"),
    APP_ID_BLOCKED(5700003, "blocked");

    companion object {
        fun isInternalApp(appId: Long): Boolean = values().any { it.appId.toLong() == appId }
    }
}
