package pip

import Fc.j_2
import pip.action.PipAction

open class PipBridge {
    val channelName = "thesparks.android_pip"
    private lateinit var channel: j_2

    fun setChannel(channel: j_2) {
        this.channel = channel
    }

    /**
     * Call setChannel first, or the lateinit channel throws.
     */
    fun sendAction(action: PipAction) {
        channel.c("onPipAction", action.name.lowercase())
    }
}
