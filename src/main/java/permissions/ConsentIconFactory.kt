package permissions

import appinfo.ConsentAppInfo
import com.vk.auth.ui.consent.ConsentIcon

/**
 * The icon a consent scope shows: the API's picture for it, or none.
 */
object ConsentIconFactory {
    fun from(info: ConsentAppInfo): ConsentIcon {
        val iconUrl = info.iconUrl ?: return ConsentIcon.EMPTY
        return object : ConsentIcon.UrlIcon() {
            override val url = iconUrl
        }
    }
}
