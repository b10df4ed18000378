package app.onboarding

import android.graphics.Rect

/**
 * What the onboarding list's rows ask of the sheet they are in.
 */
interface OnboardingListener {
    /** A compact sheet draws each section on its own background, with a separator. */
    fun isCompact(): Boolean
}

/**
 * Callbacks of the rows for the other actions; none are needed yet.
 */
interface AdapterCallbacks

/**
 * Hears a menu action picked in the sheet; rect is where its button is on screen.
 */
interface ActionListener {
    fun onAction(action: MenuAction, rect: Rect)
}
