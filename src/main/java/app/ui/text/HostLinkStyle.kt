/*
 * A link span whose long press shows an open/copy menu for its URL, and whose click passes the URL
 * to the listener unless clicks are throttled.
 */
package app.ui.text

import android.content.Context
import android.webkit.URLUtil
import app.throttle.ClickThrottle

internal class HostLinkStyle(private val hosts: ArrayList<String>, url: String?, clickListener: LinkStyle.LinkClickListener) : LinkStyle(url, clickListener) {
    override fun onLongClick(ctx: Context?) {
        val longUrl = getUrl()!!
        var url = longUrl
        val validHttps = !longUrl.startsWith("http")
        if (validHttps) {
            url = "https://$longUrl"
            if (longUrl.startsWith("vkontakte://")) {
                return
            }
            // Ссылки на известные хосты меню не показывают
            if (hosts.any { longUrl.contains(it) }) {
                return
            }
            if (!URLUtil.isHttpsUrl(url)) {
                return
            }
        }
        LinkActionDialog.showLinkMenu(ctx!!, url) { onClick(ctx) }
    }

    override fun onClick(ctx: Context?) {
        if (ClickThrottle.isThrottled()) {
            return
        }
        getClickListener().onLinkClick(getUrl())
    }
}
