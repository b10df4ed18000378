// Stand-in for the Flutter video-player plugin (its Flutter side is not served by any registry
// here): the players it holds, the active one, and whether the home button is ignored.
package app.player

class PlayerPlugin {
    val players = mutableListOf<PlayerController>()
    var active: PlayerController? = null
    var ignoreHomeButton = false

    fun shouldIgnoreHomeButton(): Boolean = ignoreHomeButton

    fun findPlayer(predicate: (PlayerController) -> Boolean): PlayerController? =
        players.firstOrNull(predicate)

    fun activePlayer(): PlayerController? = active
}
