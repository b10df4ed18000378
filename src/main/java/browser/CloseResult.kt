package browser

import bans.BanInfo

/**
 * How a browser screen closes: on a ban page, with an auth restart asked for, or by going back.
 */
sealed class CloseResult {
    data class Ban(val banInfo: BanInfo) : CloseResult()
    data class Restart(val restart: Boolean) : CloseResult()
    object BackPress : CloseResult()
}
