/*
 * Runs the UPDATE_FOLLOWERS_MODE command from the presenter's storyBox with no payload, and does
 * nothing if either is missing.
 */
package app.bridge

import app.browser.bridge.WebBridge
import app.commands.ServiceType

class FollowersModeHandler(
    private val bridge: WebBridge
) {

    fun updateFollowersMode() {
        val storyBox = bridge.presenter?.storyBox ?: return
        val command = storyBox.getCommand(ServiceType.UPDATE_FOLLOWERS_MODE) ?: return
        command.handle(null)
    }
}
