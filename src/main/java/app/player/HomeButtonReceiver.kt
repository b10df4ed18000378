/*
 * Listens for the system-dialog close broadcast and, when its reason is the home key, marks the
 * active player controller as having had a home press.
 */
package app.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

class HomeButtonReceiver(private val plugin: PlayerPlugin) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == "android.intent.action.CLOSE_SYSTEM_DIALOGS") {

            // Below API level S, or when the plugin says to ignore the home button, the broadcast
            // is dropped before its reason is read.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                return
            }

            if (plugin.shouldIgnoreHomeButton()) {
                return
            }

            val reason = intent.getStringExtra("reason")
            Log.v("HomeButtonReceiver", "System button intent received: $reason")

            if (reason == "homekey") {
                plugin.findPlayer { isActiveActivity(it) }?.setHomeButtonPressed(true)
            }
        }
    }

    /**
     * A controller qualifies only if its activeState is true and it is the plugin's activePlayer.
     */
    private fun isActiveActivity(d: PlayerController): Boolean {
        return d.activeState().value && plugin.activePlayer() == d
    }

    companion object
}
