package com.vk.auth.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Button of the auth screens that is disabled and shows no text while its action runs.
 */
open class VkLoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    private var label: CharSequence? = null
    private var enabledBeforeLoading = true

    var isLoading: Boolean = false
        private set

    fun setLoading(loading: Boolean) {
        if (loading == isLoading) return
        isLoading = loading
        if (loading) {
            label = text
            enabledBeforeLoading = isEnabled
            text = "…"
            super.setEnabled(false)
        } else {
            text = label
            super.setEnabled(enabledBeforeLoading)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // While loading the wanted state is kept and applied when loading ends.
        if (isLoading) {
            enabledBeforeLoading = enabled
        } else {
            super.setEnabled(enabled)
        }
    }
}
