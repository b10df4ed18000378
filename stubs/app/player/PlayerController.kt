// Stand-in for one player of the Flutter video-player plugin (its Flutter side is not served by
// any registry here): whether it is active, and whether the home button was pressed while it was.
package app.player

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PlayerController {
    private val active = MutableStateFlow(false)

    var homeButtonPressed = false
        private set

    fun activeState(): StateFlow<Boolean> = active

    fun setActive(value: Boolean) {
        active.value = value
    }

    fun setHomeButtonPressed(pressed: Boolean) {
        homeButtonPressed = pressed
    }
}
