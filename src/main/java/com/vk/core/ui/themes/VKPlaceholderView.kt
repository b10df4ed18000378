package com.vk.core.ui.themes

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame an avatar or image is shown in, with a placeholder until it loads.
 */
class VKPlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
