package auth.ui

import analytics.Screen

/**
 * The analytics screen a sheet or dialog stands for, and whether it is shown over the flow.
 */
data class ScreenParams(val screen: Screen, val isOverlay: Boolean)
