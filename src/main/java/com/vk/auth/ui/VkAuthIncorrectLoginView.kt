/*
 * Builds a vertical notice in code: a fixed incorrect-login message above a forgot-password line
 * whose click runs the listener the screen sets.
 */
package com.vk.auth.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import auth.R

/**
 * "Incorrect login or password" notice of the login screen with a link that resets the password.
 */
class VkAuthIncorrectLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val resetView: TextView

    init {
        orientation = VERTICAL
        addView(TextView(context).apply {
            setText(R.string.vk_auth_incorrect_login)
            setTextColor(0xFFE64646.toInt())
        })
        resetView = TextView(context).apply {
            setText(R.string.vk_auth_forgot_password)
        }
        addView(resetView)
    }

    /**
     * Replaces any earlier listener on the reset line; the message above it takes no clicks.
     */
    fun setResetClickListener(listener: () -> Unit) {
        resetView.setOnClickListener { listener() }
    }
}
