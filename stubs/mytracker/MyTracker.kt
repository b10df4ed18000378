// Stand-in for the MyTracker analytics SDK (an outside service, not rebuilt here): it only hands
// out this install's tracker instance id, made once and kept in the app's preferences.
package mytracker

import android.content.Context
import java.util.UUID

object MyTracker {
    private const val PREFS = "mytracker"
    private const val KEY_INSTANCE_ID = "instance_id"

    fun getInstanceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        synchronized(this) {
            prefs.getString(KEY_INSTANCE_ID, null)?.let { return it }
            val id = UUID.randomUUID().toString().replace("-", "")
            prefs.edit().putString(KEY_INSTANCE_ID, id).apply()
            return id
        }
    }
}
