/*
 * Checks that PipBridge.sendAction calls "onPipAction" on the channel it was given, with the
 * action's name in lower case: PAUSE gives "pause". The channel records each invocation for the
 * test to read back.
 */
package pip

import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pip.action.PipAction

@RunWith(RobolectricTestRunner::class)
class PipBridgeTest {

    @Test
    fun sendsPipActionToFlutterUnderItsLowercaseName() {
        val bridge = PipBridge()
        val channel = MethodChannel(bridge.channelName)
        bridge.setChannel(channel)

        bridge.sendAction(PipAction.PAUSE)

        val call = channel.invocations.single()
        assertEquals("onPipAction", call.method)
        assertEquals("pause", call.arguments)
    }
}
