/*
 * Password prompt for account migration that shows the user's name, formatted masked phone and
 * avatar above a password field. Input goes to an AskPasswordPresenter that init builds with this
 * view and the hosting activity as router. The view implements AskPasswordView so the presenter,
 * which holds it, can push user info back to it. setAskPasswordData hands data to the presenter.
 * The presenter is subscribed when the view attaches to a window and released on detach, so it is
 * active only while the view is attached.
 */
package com.vk.auth.ui.password.migrationpassword

import app.auth.AuthViewProvider
import app.theme.ContextHelper
import images.AvatarLoader
import images.ImageViewAvatarLoader
import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.attrs.ColorResources
import app.attrs.IdResources
import app.attrs.LayoutResources
import app.attrs.StringResources
import app.auth.flow.AskPasswordRouter
import app.auth.flow.AskPasswordView
import app.extensions.getThemeColor
import app.extensions.requireActivity
import app.vk.auth.TextFormatters
import app.vk.auth.ThemeStyleFactory
import auth.errors.ErrorViewPresenter
import com.vk.auth.ui.VkAuthPasswordView
import com.vk.auth.ui.password.askpassword.AskPasswordData
import com.vk.auth.ui.password.askpassword.AskPasswordPresenter
import com.vk.auth.ui.password.askpassword.BaseAskPasswordData

class VkcMigrationPasswordView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(ContextHelper.wrap(ctx), attrs, defStyleAttr), AskPasswordView {
    private lateinit var avatarLoader: AvatarLoader
    private val presenter: AskPasswordPresenter
    private val nameView: TextView
    private val phoneView: TextView
    private val errorView: TextView
    private val passwordView: VkAuthPasswordView

    init {
        LayoutInflater.from(context).inflate(LayoutResources.migration_password_view, this, true)

        // The hosting activity must implement AskPasswordRouter, or this cast throws during
        // construction.
        presenter = AskPasswordPresenter(context, this, requireActivity(context) as AskPasswordRouter)

        nameView = findViewById(IdResources.name)
        phoneView = findViewById(IdResources.phone)
        errorView = findViewById(IdResources.error_view)
        passwordView = findViewById(IdResources.password_container)

        // The second argument, true, is passed through to VkAuthPasswordView along with the click
        // handler.
        passwordView.setOnActionClickListener({ onContinueClick(it) }, true)

        // The keyboard's action submits the typed password.
        findViewById<EditText>(IdResources.vk_password).setOnEditorActionListener { field, _, _ ->
            presenter.onContinueClick(field.text.toString())
            // Returning true marks the editor action as consumed, so the keyboard does not run its
            // own default handling as well.
            true
        }
        avatarLoader = ImageViewAvatarLoader(findViewById(IdResources.avatar))
    }

    private fun onContinueClick(view: View) {
        presenter.onForgotPasswordClick()
    }

    override fun hideSecondaryViews() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        presenter.subscribe()
    }

    override fun onDetachedFromWindow() {
        // The presenter is released before the view finishes detaching, so it stops working with
        // this view before the view is torn down.
        presenter.onDetach()

        super.onDetachedFromWindow()
    }

    override fun showUserInfo(
        name: String?,
        maskedPhone: String?,
        photoUrl: String?,
        isMaskedPhoneVisible: Boolean
    ) {
        nameView.text = name
        // The masked phone goes through TextFormatters before display rather than being shown raw.
        phoneView.text = TextFormatters.formatPhone(maskedPhone)

        avatarLoader.load(
            photoUrl,
            ThemeStyleFactory.buildDefaultStyle(context)
        )
    }

    fun setAskPasswordData(askPasswordData: AskPasswordData) {
        // The data is bound to the presenter first, whatever its type, and the hint styling below
        // is only an extra step for one case.
        presenter.bindData(askPasswordData)

        if (askPasswordData is BaseAskPasswordData) {
            val extendData = askPasswordData.extendData
            // The login hint is built only when there is no extended user data; with extendData
            // present, the field keeps its existing hint.
            if (extendData == null) {
                val login = askPasswordData.login
                val source = context.getString(StringResources.password_by_email, login)
                // This locates the login inside the formatted string; for example, if the login
                // "user@mail" starts at index 12, the span covers 12 to 21.
                val start = source.indexOf(login)
                val span = SpannableString(source)

                val spanColor = context.getThemeColor(ColorResources.accent)
                // The login part of the hint is drawn in the theme's accent color, and the flags
                // value 0 is passed for the span.
                span.setSpan(ForegroundColorSpan(spanColor), start, start + login.length, 0)
                // The password field's hint asks for the password of this login.
                findViewById<EditText>(IdResources.vk_password).hint = span
            }
        }
    }

    override fun createAuthPresenter(): AuthViewProvider {
        // Each call builds a new ErrorViewPresenter for this view's context.
        return ErrorViewPresenter(context)
    }
}
