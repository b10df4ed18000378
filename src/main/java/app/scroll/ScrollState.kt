package app.scroll

/**
 * Which way a sheet's list can still scroll.
 */
enum class ScrollState {
    CAN_SCROLL_TOP,
    CAN_SCROLL_BOTTOM,
    CAN_SCROLL_BOTH
}
