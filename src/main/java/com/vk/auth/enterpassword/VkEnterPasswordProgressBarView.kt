/*
 * A vertical layout that inflates a text label above a progress bar and animates the bar to each
 * new value, starting from the last value it was set to.
 */
package com.vk.auth.enterpassword

import resources.IdRes
import resources.LayoutIds
import app.theme.ContextHelper
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

open class VkEnterPasswordProgressBarView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(ContextHelper.wrap(ctx), attrs, defStyleAttr, defStyleAttr) {
    private val textView: TextView
    private val progressBar: ProgressBar
    /**
     * The last value passed to setProgress, used as the starting point of the next animation.
     * Setting it directly does not move the bar.
     */
    var currentProgress: Int = 0

    init {
        val view = LayoutInflater.from(context).inflate(LayoutIds.enter_password_progress_bar, this, true)
        orientation = LinearLayout.VERTICAL
        this.textView = view.findViewById(IdRes.text)
        this.progressBar = view.findViewById(IdRes.progress)
        setProgress(0)
    }

    fun setProgress(progress: Int) {
        // Animates the bar's "progress" property over 250 ms from the stored value to the new one.
        // For example, calls of 40 and then 70 animate 0→40 and then 40→70.
        ObjectAnimator.ofInt(this.progressBar, "progress", *intArrayOf(this.currentProgress, progress))
            .setDuration(250L)
            .start()
        // This is stored after the animation starts, so a call made while an earlier animation
        // still runs starts from the earlier target, not from where the bar is drawn.
        this.currentProgress = progress
    }

    fun setText(text: CharSequence) {
        this.textView.text = text
    }

    fun setTextColor(color: Int) {
        this.textView.setTextColor(color)
    }
}
