// Stand-in for the voice assistant (an outside app, not rebuilt here): an event for it is a deep
// link, opened with a view intent for whatever app on the device handles it.
package voiceassistant

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object VoiceAssistant {

    /** Opens [deepLink]; false when nothing on the device can open it. */
    fun performEvent(context: Context, deepLink: String): Boolean {
        val link = if (deepLink.contains("://")) deepLink else "https://$deepLink"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
