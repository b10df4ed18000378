/*
 * Supplies the source of the registration funnel id, falling back to a resolver that uses the
 * Context until a lazy provider is assigned.
 */
package app.interaction

import android.content.Context
import funnels.FunnelIdResolver

object RegistrationFunnels {
    val defaultSource = object : RegistrationFunnelSource {
        override fun getRegistrationFunnelId(context: Context): Int? {
            return FunnelIdResolver.resolve(context)
        }
    }

    lateinit var registrationFunnelsBridgeProvider: Lazy<RegistrationFunnelSource>

    /**
     * Checked on every read, so a later assignment takes effect.
     */
    val funnelSource: RegistrationFunnelSource
        get() = if (!::registrationFunnelsBridgeProvider.isInitialized) defaultSource else registrationFunnelsBridgeProvider.value
}
