package app.logging

import android.util.Log

/**
 * The app's one logger: messages and caught errors go to logcat under one tag.
 */
object AppLogger {
    private const val TAG = "AppLogger"
    private const val TAG_PREFIX = "App-"
    private const val MAX_TAG_LENGTH = 23

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun warn(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    fun logError(throwable: Throwable) {
        Log.e(TAG, throwable.message ?: throwable.javaClass.name, throwable)
    }

    fun logError(message: String, throwable: Throwable) {
        Log.e(TAG, message, throwable)
    }

    fun d(throwable: Throwable) {
        Log.d(TAG, throwable.message ?: throwable.javaClass.name, throwable)
    }

    // Log tags longer than 23 characters are cut to that length.
    fun tagWithPrefix(tag: String): String =
        (TAG_PREFIX + tag).take(MAX_TAG_LENGTH)
}
