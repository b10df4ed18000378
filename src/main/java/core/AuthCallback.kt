package core

import app.auth.core.AuthListener
import com.vk.dto.common.id.UserId

/**
 * A listener of the public auth library that is also told when the user cancels the auth.
 */
interface AuthCallback : AuthListener {
    fun onAuthCancelled() {
    }

    /**
     * The user's saved account was removed from the device.
     */
    fun onLogout(userId: UserId) {
    }
}
