/*
 * Draws a gray grip bar centered in a frame, with its sizes given in dp and turned into pixels by
 * the screen's density.
 */
package com.vk.core.ui.bottomsheet.internal

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.view.View

/**
 * The grip bar at the top of a sheet.
 */
class SheetHandleView(context: Context) : FrameLayout(context) {
    init {
        val density = resources.displayMetrics.density
        val bar = View(context)
        bar.setBackgroundColor(Color.GRAY)
        // At density 2 the bar is 72 by 8 px, and the frame is at least 32 px tall.
        addView(bar, LayoutParams((36 * density).toInt(), (4 * density).toInt(), Gravity.CENTER))
        minimumHeight = (16 * density).toInt()
    }
}
