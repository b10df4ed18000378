package pip.action

/**
 * What the picture-in-picture window's controls ask the Flutter side to do.
 */
enum class PipAction {
    PLAY,
    PAUSE,
    CLOSE
}
