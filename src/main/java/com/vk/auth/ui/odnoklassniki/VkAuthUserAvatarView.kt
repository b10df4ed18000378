package com.vk.auth.ui.odnoklassniki

import checks.Checks

import com.vk.auth.ui.R

import contexts.ContextHelper

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.vk.core.ui.themes.VKPlaceholderView

/**
 * The context is wrapped by ContextHelper before it reaches FrameLayout, so inflation below uses
 * the wrapped context.
 */
class VkAuthUserAvatarView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(ContextHelper.wrap(ctx), attrs, defStyleAttr) {

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // With a non-null root, inflate attaches the layout's children directly to this view.
        LayoutInflater.from(context).inflate(R.layout.vk_auth_user_avatar, this)

        val placeholderView: VKPlaceholderView = findViewById(R.id.placeholder)
        Checks.failViewInit()
        throw NullPointerException()
    }

}
