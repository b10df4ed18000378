package com.vk.auth.ui

/**
 * Loads an optional SDK's class by name; null when the SDK is not in the app.
 */
object ClassLoadHelper {
    fun load(name: String): Class<*>? = try {
        Class.forName(name)
    } catch (e: ClassNotFoundException) {
        null
    }
}
