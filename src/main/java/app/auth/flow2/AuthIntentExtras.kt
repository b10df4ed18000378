/*
 * Writes and reads two auth intent extras under fixed keys; the login-pass flag reads as false
 * when the bundle is null or lacks the key.
 */
package app.auth.flow2

import android.content.Intent
import android.os.Bundle
import app.auth.payload.AuthPayload

object AuthIntentExtras {

    fun putAuthPayload(intent: Intent, authPayload: AuthPayload?): Intent {
        return intent.putExtra("authPayload", authPayload)
    }

    fun putOpenLoginPass(intent: Intent, openLoginPass: Boolean): Intent {
        return intent.putExtra("openLoginPass", openLoginPass)
    }

    fun isLoginPassRequested(extras: Bundle?): Boolean {
        return extras != null && extras.getBoolean("openLoginPass", false)
    }
}
