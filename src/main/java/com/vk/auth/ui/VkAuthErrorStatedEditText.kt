package com.vk.auth.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Code or text field that can be put in an error state, shown in the error colour.
 */
open class VkAuthErrorStatedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    private val normalColors = textColors

    var isErrorState: Boolean = false
        private set

    fun setErrorState(isError: Boolean) {
        isErrorState = isError
        if (isError) {
            setTextColor(ERROR_COLOR)
        } else {
            setTextColor(normalColors)
        }
        refreshDrawableState()
    }

    private companion object {
        val ERROR_COLOR = Color.rgb(0xE6, 0x46, 0x46)
    }
}
