package com.vk.auth.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar

/**
 * The toolbar of the auth screens, with the service's picture in it.
 */
class VkAuthToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Toolbar(context, attrs) {

    fun setPicture(picture: Drawable?) {
        logo = picture
    }

    /** Shows the back button, or hides it. */
    fun setNavigationIconVisible(visible: Boolean) {
        navigationIcon = if (visible) AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material) else null
    }
}
