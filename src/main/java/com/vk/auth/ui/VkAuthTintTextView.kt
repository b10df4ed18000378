/*
 * Tints the four relative compound drawables of a text view with colors read from the
 * VkAuthTintTextView styleable attributes. During construction, the init block reads an overall
 * tint, four per-side tints and a blend mode. It then copies left/right drawables into empty
 * start/end slots, tints all sides first and tints single sides after that. Each tint method reads
 * compoundDrawablesRelative, replaces only its own slot and writes all four slots back. tintMode
 * must be assigned before any of them runs.
 */
package com.vk.auth.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.extensions.tint
import app.theme.ContextHelper
import java.util.Locale
import resources.PermissionFragment

class VkAuthTintTextView @JvmOverloads constructor(ctx: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : VkAuthTextView(ContextHelper.wrap(ctx), set, defStyleAttr)
{
    /**
     * A value of 0 means unset. The init block skips tinting for any color equal to 0.
     */
    var tintColor: Int = 0
    var startTintColor: Int = 0
    var topTintColor: Int = 0
    var endTintColor: Int = 0
    var bottomTintColor: Int = 0
    /**
     * Assigned in the init block before any tinting runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tintMode: PorterDuff.Mode

    /**
     * A null drawable stays null, so empty slots remain empty. Otherwise it returns the result of
     * the tint extension, called with the color and tintMode.
     */
    fun tintDrawable(paramDrawable: Drawable?, paramInt: Int): Drawable? {
        if (paramDrawable != null) {
            return paramDrawable.tint(paramInt, tintMode)
        }
        return null
    }

    fun tintAllDrawables(paramInt: Int) {
        val arrayOfDrawable = compoundDrawablesRelative
        // Slots 0 to 3 are start, top, end and bottom, matching the order of
        // compoundDrawablesRelative.
        setCompoundDrawablesRelative(tintDrawable(arrayOfDrawable[0], paramInt), tintDrawable(arrayOfDrawable[1], paramInt), tintDrawable(arrayOfDrawable[2], paramInt), tintDrawable(arrayOfDrawable[3], paramInt))
    }

    fun tintBottomDrawable(paramInt: Int) {
        val arrayOfDrawable = compoundDrawablesRelative
        setCompoundDrawablesRelative(arrayOfDrawable[0], arrayOfDrawable[1], arrayOfDrawable[2], tintDrawable(arrayOfDrawable[3], paramInt))
    }

    fun tintEndDrawable(paramInt: Int) {
        val arrayOfDrawable = compoundDrawablesRelative
        setCompoundDrawablesRelative(arrayOfDrawable[0], arrayOfDrawable[1], tintDrawable(arrayOfDrawable[2], paramInt), arrayOfDrawable[3])
    }

    fun tintStartDrawable(paramInt: Int) {
        val arrayOfDrawable = compoundDrawablesRelative
        setCompoundDrawablesRelative(tintDrawable(arrayOfDrawable[0], paramInt), arrayOfDrawable[1], arrayOfDrawable[2], arrayOfDrawable[3])
    }

    fun tintTopDrawable(paramInt: Int) {
        val arrayOfDrawable = compoundDrawablesRelative
        setCompoundDrawablesRelative(arrayOfDrawable[0], tintDrawable(arrayOfDrawable[1], paramInt), arrayOfDrawable[2], arrayOfDrawable[3])
    }

    // Relative drawables, with missing start/end filled from the left/right drawables
    fun getDrawablesWithFallback(): Array<Drawable?> {
        // Only slots 0 and 2 are merged. For example, if start is null and left holds an icon,
        // that icon fills the start slot, while top and bottom come from the relative array
        // unchanged.
        val arrayOfDrawable1 = compoundDrawables
        val arrayOfDrawable2 = compoundDrawablesRelative
        if (arrayOfDrawable2[0] == null && arrayOfDrawable1[0] != null) {
            arrayOfDrawable2[0] = arrayOfDrawable1[0]
        }
        if (arrayOfDrawable2[2] == null && arrayOfDrawable1[2] != null) {
            arrayOfDrawable2[2] = arrayOfDrawable1[2]
        }
        return arrayOfDrawable2
    }

    init {
        val arrayOfDrawable: Array<Drawable?>
        val array = getContext().obtainStyledAttributes(set, PermissionFragment.VkAuthTintTextView)
        try {
            tintColor = array.getColor(PermissionFragment.VkAuthTintTextView_tint, 0)
            val defaultTint = array.getColor(PermissionFragment.VkAuthTintTextView_defaultTint, 0)
            // startTint takes priority over startTintFallback, which takes priority over
            // defaultTint. With only defaultTint set to red the result is red, and adding
            // startTintFallback set to blue gives blue.
            startTintColor = array.getColor(PermissionFragment.VkAuthTintTextView_startTintFallback, defaultTint)
            startTintColor = array.getColor(PermissionFragment.VkAuthTintTextView_startTint, startTintColor)
            // Top and bottom have no fallback attribute and go straight to defaultTint.
            topTintColor = array.getColor(PermissionFragment.VkAuthTintTextView_topTint, defaultTint)
            endTintColor = array.getColor(PermissionFragment.VkAuthTintTextView_endTintFallback, defaultTint)
            endTintColor = array.getColor(PermissionFragment.VkAuthTintTextView_endTint, endTintColor)
            bottomTintColor = array.getColor(PermissionFragment.VkAuthTintTextView_bottomTint, defaultTint)
            try {
                // A missing attribute makes the !! throw, and an unknown name makes valueOf throw.
                // Both cases fall back to SRC_ATOP. Matching ignores case, so "multiply" becomes
                // MULTIPLY.
                tintMode = PorterDuff.Mode.valueOf(array.getString(PermissionFragment.VkAuthTintTextView_tintMode)!!.uppercase(Locale.ROOT))
            } catch (exception: Exception) {
                tintMode = PorterDuff.Mode.SRC_ATOP
            }
        } finally {
            array.recycle()
        }

        arrayOfDrawable = getDrawablesWithFallback()
        // Clears the absolute slots so that only the relative set below holds the drawables.
        setCompoundDrawables(null, null, null, null)
        setCompoundDrawablesRelative(arrayOfDrawable.get(0), arrayOfDrawable.get(1), arrayOfDrawable.get(2), arrayOfDrawable.get(3))
        // The overall tint runs first. Any nonzero side color then tints that side's already
        // tinted drawable again.
        if (tintColor != 0) {
            tintAllDrawables(tintColor)
        }

        if (startTintColor != 0) {
            tintStartDrawable(startTintColor)
        }

        if (topTintColor != 0) {
            tintTopDrawable(topTintColor)
        }

        if (endTintColor != 0) {
            tintEndDrawable(endTintColor)
        }

        if (bottomTintColor != 0) {
            tintBottomDrawable(bottomTintColor)
        }
    }
}
