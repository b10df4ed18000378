/*
 * Shows the ask-password form: user name, phone and avatar, a hint line, a password field and an
 * error view. Construction inflates the layout and finds the hosting FragmentActivity, which must
 * also implement AskPasswordRouter, then builds the presenter around it. Editor actions and the
 * forgot link forward to the presenter, and the presenter calls back through showUserInfo and
 * hideSecondaryViews. Attaching to a window subscribes the presenter, and detaching runs its
 * onDetach.
 */
package com.vk.auth.ui.password.askpassword

import app.auth.flow.AskPasswordRouter
import app.auth.flow.AskPasswordView

import com.vk.auth.ui.R
import app.extensions.getThemeColor
import app.extensions.makeVisible
import app.extensions.setGone
import app.extensions.setVisibleOrGone
import app.vk.auth.ThemeStyleFactory
import app.vk.auth.TextFormatters

import auth.errors.ErrorViewPresenter

import images.AvatarLoader
import images.ImageViewAvatarLoader
import app.auth.AuthViewProvider
import app.theme.ContextHelper

import android.content.Context
import android.content.ContextWrapper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity

import com.vk.auth.ui.VkAuthPasswordView

@Suppress("ViewConstructor")
open class VkAskPasswordView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(ContextHelper.wrap(ctx), attrs, defStyleAttr), AskPasswordView {

    private val nameView: TextView
    private val phoneView: TextView
    private val descriptionView: TextView
    private val errorView: TextView
    private val passwordView: VkAuthPasswordView
    lateinit var hintGroup: Group
    lateinit var progressView: View
    lateinit var loginView: AvatarLoader

    private val presenter: AskPasswordPresenter

    init {
        LayoutInflater.from(context).inflate(R.layout.vk_login_ask_password, this, true)

        // Unwrap the context until the hosting FragmentActivity is reached
        var activityContext: Context = context
        while (activityContext !is FragmentActivity && activityContext is ContextWrapper) {
            activityContext = activityContext.baseContext
        }
        // Throws if no FragmentActivity is found. The cast on the next line fails if that activity
        // is not an AskPasswordRouter.
        val activity = (if (activityContext is FragmentActivity) activityContext else null)!!
        // Creating the presenter before the child views are found works because its constructor
        // does not call back into the view.
        presenter = AskPasswordPresenter(context, this, activity as AskPasswordRouter)

        nameView = findViewById(R.id.name)
        phoneView = findViewById(R.id.phone)
        descriptionView = findViewById(R.id.description)
        errorView = findViewById(R.id.error_view)
        passwordView = findViewById<VkAuthPasswordView>(R.id.password_container).apply {
            setOnForgotClickListener({ presenter.onForgotPasswordClick() }, true)
        }
        // The keyboard's action submits the typed password.
        findViewById<EditText>(R.id.vk_password).setOnEditorActionListener { field, _, _ ->
            presenter.onContinueClick(field.text.toString())
            // Returning true consumes every editor action, whatever its action id.
            true
        }
        hintGroup = findViewById(R.id.hint_group)
        progressView = findViewById(R.id.progress)
        // The avatar in the layout is loaded through this loader in showUserInfo.
        loginView = ImageViewAvatarLoader(findViewById(R.id.avatar))
    }

    override fun createAuthPresenter(): AuthViewProvider {
        return ErrorViewPresenter(context)
    }

    override fun hideSecondaryViews() {
        hintGroup.setGone()
        progressView.setGone()
    }

    fun setAskPasswordData(askPasswordData: AskPasswordData) {
        presenter.bindData(askPasswordData)

        // Data that is not login-based, or login-based data that carries extend data, gets the
        // generic hint.
        if (askPasswordData !is BaseAskPasswordData || askPasswordData.extendData != null) {
            descriptionView.setText(R.string.vk_auth_password_hint)
            return
        }

        val subString = askPasswordData.login
        val hint = context.getString(R.string.vk_auth_password_by_email, subString)
        val start = hint.indexOf(subString)
        val spanString = SpannableString(hint)
        spanString.setSpan(ForegroundColorSpan(context.getThemeColor(R.attr.vk_accent)), start, subString.length + start, 0)
        descriptionView.text = spanString
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.subscribe()
    }

    override fun onDetachedFromWindow() {
        // The presenter detaches before super, so its routing and finishing happen while the view
        // is still being torn down.
        presenter.onDetach()
        super.onDetachedFromWindow()
    }

    override fun showUserInfo(name: String?, phone: String?, photoUrl: String?, showProgress: Boolean) {
        nameView.text = name
        // The phone is run through the formatter, and the name is shown as given. The progress
        // indicator appears only when showProgress is true.
        phoneView.text = TextFormatters.formatPhone(phone)
        loginView.load(photoUrl, ThemeStyleFactory.buildDefaultStyle(context))
        hintGroup.makeVisible()
        progressView.setVisibleOrGone(showProgress)
    }

}
