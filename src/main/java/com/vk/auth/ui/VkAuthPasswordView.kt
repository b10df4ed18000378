/*
 * Wraps the password EditText declared as a child in the layout, and appends a show/hide toggle
 * and an action link once inflation finishes. Masking state lives in isMasked. The toggle flips it
 * through setPasswordTransformationEnabled and then tells every visibility listener the new value,
 * where true means masked. A call made before an EditText child exists only records the state and
 * refreshes the toggle label.
 */
package com.vk.auth.ui

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import auth.R

/**
 * Password field container: the EditText given in the layout, a show/hide toggle, and an optional
 * action link (forgot password, continue). Listeners hear whether the password is masked.
 */
class VkAuthPasswordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val visibilityListeners = mutableListOf<(Boolean) -> Unit>()
    private val toggleView: TextView = TextView(context).apply {
        setPadding(16, 8, 16, 8)
        gravity = Gravity.CENTER_VERTICAL
    }
    private val actionView: TextView = TextView(context).apply {
        setPadding(16, 8, 16, 8)
        gravity = Gravity.CENTER_VERTICAL
        visibility = View.GONE
    }

    /**
     * Starts true, so the toggle's first label offers to show the password.
     */
    private var isMasked = true

    init {
        orientation = HORIZONTAL
        // Listeners hear the value after the flip, so a tap on a masked field reports false.
        toggleView.setOnClickListener {
            setPasswordTransformationEnabled(!isMasked)
            visibilityListeners.forEach { it(isMasked) }
        }
        updateToggleText()
    }

    /**
     * The toggle and action view are added after the inflated children, so they sit to the right
     * of the EditText. The EditText takes the remaining width through width 0 and weight 1.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        editText?.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        addView(toggleView)
        addView(actionView)
    }

    /**
     * Looked up on each use rather than stored: the first EditText child, or null before inflation
     * or when the layout declares none.
     */
    private val editText: EditText?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it is EditText } as EditText?

    fun setPasswordTransformationEnabled(enabled: Boolean) {
        isMasked = enabled
        val field = editText ?: return
        // The cursor end is kept across the transformation change and restored afterwards; a
        // negative value, meaning no selection, is not restored.
        val selection = field.selectionEnd
        field.transformationMethod = if (enabled) PasswordTransformationMethod.getInstance() else null
        if (selection >= 0) field.setSelection(selection)
        updateToggleText()
    }

    fun addVisibilityListener(listener: (Boolean) -> Unit) {
        visibilityListeners.add(listener)
    }

    fun removeVisibilityListener(listener: (Boolean) -> Unit) {
        visibilityListeners.remove(listener)
    }

    /**
     * Both public setters share one action view, so the later call decides its text, listener and
     * visibility.
     */
    fun setOnForgotClickListener(listener: (View) -> Unit, showAction: Boolean) {
        setAction(R.string.vk_auth_forgot_password, listener, showAction)
    }

    fun setOnActionClickListener(listener: (View) -> Unit, showAction: Boolean) {
        setAction(R.string.vk_auth_continue, listener, showAction)
    }

    fun setPasswordBackgroundId(backgroundId: Int) {
        editText?.setBackgroundResource(backgroundId)
    }

    private fun setAction(textRes: Int, listener: (View) -> Unit, showAction: Boolean) {
        actionView.setText(textRes)
        actionView.setOnClickListener(listener)
        actionView.visibility = if (showAction) View.VISIBLE else View.GONE
    }

    private fun updateToggleText() {
        toggleView.setText(if (isMasked) R.string.vk_auth_show_password else R.string.vk_auth_hide_password)
    }
}
