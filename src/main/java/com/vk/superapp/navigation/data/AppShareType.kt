package com.vk.superapp.navigation.data

/**
 * Where the share screen sent a web app; [value] is both the result's extra and the type the page
 * is told.
 */
enum class AppShareType(val value: String) {
    MESSAGE("message"),
    QR("qr"),
    OTHER("other"),
    COPY_LINK("copy_link"),
    STORY("story"),
    POST("post"),
    CREATE_CHAT("create_chat"),
    WALL("wall")
}
