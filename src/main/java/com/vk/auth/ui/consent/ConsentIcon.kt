package com.vk.auth.ui.consent

import android.graphics.drawable.Drawable

/**
 * Icon of the consent screen
 */
abstract class ConsentIcon protected constructor(val enabled: Boolean) {

    /**
     * Icon loaded from a url
     */
    abstract class UrlIcon protected constructor() : ConsentIcon(false) {
        /**
         * Url icons are always created with enabled false; only DrawableIcon lets the caller
         * choose the flag.
         */
        abstract val url: String
    }

    /**
     * Icon from a drawable
     */
    class DrawableIcon(val drawable: Drawable?, enabled: Boolean) : ConsentIcon(enabled)

    companion object {

        /**
         * Empty icon
         */
        val EMPTY = DrawableIcon(null, false)
    }
}
