/*
 * Reads the resource id behind the textColor attribute of the XML attribute set and, when one is
 * found, applies it as a color state list resolved through AppCompatResources.
 */
package com.vk.auth.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import app.theme.ContextHelper

open class VkAuthTextView @JvmOverloads constructor(ctx: Context, set: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(ContextHelper.wrap(ctx), set, defStyleAttr)
{
    /**
     * Stays 0 when no attribute set is given or textColor holds no resource reference. In that
     * case applyTextColor applies nothing and the color from the parent style stays.
     */
    var textColorResId :Int = 0

    init {
        val array = context.obtainStyledAttributes(set, intArrayOf(android.R.attr.textColor))

        try
        {
            if(set !=null)
                textColorResId = array.getResourceId(0, 0)

            applyTextColor()
        }
        catch (e: Throwable)
        {
            // errors while reading or applying the text color are ignored
        }
        // Runs after the try block and is always reached, because the catch swallows every
        // Throwable, so the typed array is released even when reading fails.
        array.recycle()
    }

    private fun applyTextColor()
    {
        if(textColorResId!= 0)
            setTextColor(AppCompatResources.getColorStateList(context, textColorResId))
    }

    /**
     * Resolves and applies the given resource id directly but does not store it in textColorResId.
     */
    fun setTextColorStateList(resId: Int) {
        setTextColor(AppCompatResources.getColorStateList(context, resId))
    }
}
