/*
 * Shows a user's avatar inside a placeholder view. The constructor wraps the context, inflates the
 * layout and adds a new ImageView into the placeholder. loadAvatar then loads the image into that
 * ImageView, with a rounded border.
 */
package com.vk.auth.ui.odnoklassniki

import com.vk.auth.ui.R

import app.theme.ContextHelper

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import com.vk.core.ui.themes.VKPlaceholderView
import images.AvatarLoader
import images.ImageViewAvatarLoader

class VkAuthUserAvatarView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(ContextHelper.wrap(ctx), attrs, defStyleAttr) {

    private val avatarLoader: AvatarLoader

    init {
        // Software layer rendering is set before anything is inflated, so it covers the whole
        // view.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        LayoutInflater.from(context).inflate(R.layout.vk_auth_user_avatar, this)

        val placeholderView: VKPlaceholderView = findViewById(R.id.placeholder)
        avatarLoader = ImageViewAvatarLoader(ImageView(context).also { placeholderView.addView(it) })
    }

    /** Loads the avatar over the placeholder; without a URL the placeholder stays. */
    fun loadAvatar(url: String?) {
        avatarLoader.load(url, AvatarLoader.PreviewOptions(isNeedRoundBorder = true))
    }

}
