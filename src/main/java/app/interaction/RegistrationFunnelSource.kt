package app.interaction

import android.content.Context

/**
 * Gives the registration funnel that a sign-up belongs to.
 */
interface RegistrationFunnelSource {
    fun getRegistrationFunnelId(context: Context): Int?
}
