package prefs

import android.content.Context

/**
 * Writes small values to the app's named preferences; it knows the app once [init] has run.
 */
object PrefsHelper {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun putString(prefsName: String, key: String, value: String) {
        context?.getSharedPreferences(prefsName, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }
}
