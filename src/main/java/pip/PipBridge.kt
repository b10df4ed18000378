/*
 * Sends each PipAction to Flutter as an onPipAction call carrying its lowercased name; setChannel
 * must run before sendAction.
 */
package pip

import io.flutter.plugin.common.MethodChannel
import pip.action.PipAction

open class PipBridge {
    val channelName = "thesparks.android_pip"
    private lateinit var channel: MethodChannel

    fun setChannel(channel: MethodChannel) {
        this.channel = channel
    }

    fun sendAction(action: PipAction) {
        channel.invokeMethod("onPipAction", action.name.lowercase())
    }
}
