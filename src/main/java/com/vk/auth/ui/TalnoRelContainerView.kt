/*
 * Builds a row of login buttons from a list of auth callbacks, and hides the whole view when that
 * list is empty or null. setOAuthServices turns the input into OAuthServiceInfo entries, rebuilds
 * the row and stores the list. The more button's dialog and setVisibility later read that stored
 * list. Clicks from row buttons and from the dialog both go to the one listener in
 * serviceClickListener, so it may be set before or after the services. setVisibility and
 * setEnabled keep the header and the buttons in step with the container's own state.
 */
package com.vk.auth.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import app.theme.ContextHelper
import app.extensions.capitalize
import app.extensions.getThemeColor
import app.extensions.setGone
import app.extensions.tint
import talnorel.AuthCallbacks
import auth.alerts.Tracking
import utils.DensityUtils

/**
 * Контейнер для кнопок OAuth-сервисов.
 * Показывает заголовок и до четырех кнопок.
 * Если OAuth-сервисов больше четырех, то вместо четвертой появляется кнопка, открывающая диалог выбора сервиса.
 */
class TalnoRelContainerView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ContextHelper.wrap(ctx), attrs, defStyleAttr) {

    companion object {
        /**
         * Exposed to Java as a static field; used as the horizontal margin on each inner side of a
         * button.
         */
        @JvmField
        val itemSpacing = DensityUtils.dpToPx(6)
    }

    private val headerView: TextView
    private val containerLayout: LinearLayout
    /**
     * Kept so each rebuild can reset the row's top margin to 0.
     */
    private val containerParams: MarginLayoutParams

    private var serviceClickListener: ((AuthCallbacks) -> Unit)? = null
    /**
     * Filtered list from the last setOAuthServices call; null when that call got null.
     */
    private var services: ArrayList<OAuthServiceInfo>? = null

    init {
        orientation = VERTICAL
        // Inflates the layout straight into this view, so the header and row lookups below find
        // its children.
        LayoutInflater.from(context).inflate(LayoutIds.vk_view_oauth_container, this, true)
        headerView = findViewById(IdRes.oauth_container_layout_header)
        containerLayout = findViewById(IdRes.oauth_container_layout_container)
        containerParams = containerLayout.layoutParams as MarginLayoutParams

        // The title comes from the view's own attribute if set, else from the default header
        // string; the TypedArray is recycled in finally even if reading throws.
        context.obtainStyledAttributes(attrs, StyleableRes.TalnoRelContainerView, defStyleAttr, 0).apply {
            try {
                val text = getString(StyleableRes.TalnoRelContainerView_title)
                    ?: context.getString(StringRes.external_login_header)
                headerView.text = text.capitalize()
            } finally {
                recycle()
            }
        }
    }

    /**
     * Устанавливает список сервисов для авторизации.
     */
    fun setOAuthServices(services: List<AuthCallbacks>?) {
        // Entries that OAuthServiceInfo.from maps to null are dropped, so every count below is
        // taken after filtering.
        this.services = services?.mapNotNull { OAuthServiceInfo.from(it) }?.let { ArrayList(it) }

        if (!this.services.isNullOrEmpty()) {
            // Old buttons are removed only when there is something to show; an empty or null list
            // leaves them in place and hides the view instead.
            containerLayout.removeAllViews()
            containerParams.topMargin = 0

            val service = this.services!!
            // A single service gets a button with text; two or more services get icon-only
            // buttons.
            val onlyImage = service.size > 1
            val hasMoreButton = service.size > 4
            // Example: 6 services give 4 slots, with service buttons at indices 0 to 2 and the
            // more button at index 3; 3 services give three service buttons and no more button.
            val visibleItemsCount = if (hasMoreButton) 4 else service.size

            val elementsTracker = Tracking.ElementsTracker(service.size)
            var index = 0
            while (index < visibleItemsCount) {
                val data = service[index]
                val view = createCustomView(data, elementsTracker)
                // A non-null custom view takes over the row and stops the loop before any standard
                // button is built.
                if (view != null) {
                    containerLayout.addView(view)
                    break
                }

                // Outer edges get no margin and inner edges get itemSpacing s. With 3 buttons the
                // (start, end) margins are (0, s), (s, s), (s, 0), so neighbours sit 2s apart.
                // Weight 1 splits the spare width evenly.
                val isLast = index == visibleItemsCount - 1
                val marginStart = if (index != 0) itemSpacing else 0
                val marginEnd = if (isLast) 0 else itemSpacing
                val params = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    1f
                ).apply {
                    leftMargin = marginStart
                    rightMargin = marginEnd
                }
                val button: View = if (isLast && hasMoreButton) {
                    createMoreButton()
                } else {
                    createServiceButton(data, onlyImage)
                }
                // New buttons copy the current enabled state, because setEnabled only reaches
                // children that already exist.
                button.isEnabled = isEnabled
                containerLayout.addView(button, params)
                index++
            }
        }

        // With services and a shown container, the header takes the container's visibility, so
        // INVISIBLE hides the header as well. With no services, a container that is not already
        // GONE hides itself through setGone.
        if (!this.services.isNullOrEmpty() && visibility != View.GONE) {
            if (this.services.orEmpty().isNotEmpty()) {
                headerView.visibility = visibility
            } else {
                headerView.setGone()
            }
        } else {
            if (visibility != View.GONE) {
                setGone()
            }
        }
    }

    /**
     * Колбэк вызывается при нажатии на кнопку выбора сервиса
     */
    fun setOAuthServiceClickListener(listener: ((AuthCallbacks) -> Unit)?) {
        this.serviceClickListener = listener
    }

    /**
     * Returns null in every case, so each visible slot gets a standard button.
     */
    private fun createCustomView(data: OAuthServiceInfo, elementsTracker: Tracking.ElementsTracker): View? {
        data.provider?.value
        return null
    }

    private fun createServiceButton(service: OAuthServiceInfo, onlyImage: Boolean): VkExternalServiceLoginButton {
        return VkExternalServiceLoginButton(context).apply {
            icon = service.icon(context)
            this.text = service.text(context)
            this.onlyImage = onlyImage
            iconGravity = service.iconGravity

            setOnClickListener {
                // Passes back the original AuthCallbacks rather than the wrapper, and reads the
                // listener only at click time.
                serviceClickListener?.invoke(service.service)
            }
        }
    }

    private fun createMoreButton(): VkExternalServiceLoginButton {
        // The drawable lookup may return null; tinting is then skipped and the button has no icon.
        val icon = AppCompatResources.getDrawable(context, DrawableRes.vk_styled_icon_ic_more_horizontal_outline_24)?.apply {
            tint(context.getThemeColor(AttrRes.vk_icon_tertiary))
        }

        return VkExternalServiceLoginButton(context).apply {
            this.icon = icon
            onlyImage = true

            // Captured when the button is built, so a later setOAuthServices does not change this
            // dialog's list: the services that did not get a button.
            val services = services?.drop(3)
            setOnClickListener {
                // No dialog opens when the captured list is empty or null.
                if (!services.isNullOrEmpty()) {
                    val dialog = ExternalServicesDialog(context, this, services)
                    dialog.callback = object : ExternalServicesDialog.Callback {

                        // Picks made in the dialog reach the same listener as the row buttons.
                        override fun onExternalServiceClick(service: OAuthServiceInfo) {
                            this@TalnoRelContainerView.serviceClickListener?.invoke(service.service)
                        }
                    }
                    dialog.show()
                }
            }
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        // Applies the same rule as the end of setOAuthServices after every visibility change, so
        // the header follows the container.
        if (!services.isNullOrEmpty() && getVisibility() != View.GONE) {
            if (services.orEmpty().isNotEmpty()) {
                headerView.visibility = getVisibility()
            } else {
                headerView.setGone()
            }
        } else {
            if (getVisibility() != View.GONE) {
                setGone()
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        containerLayout.isEnabled = enabled
        // Each child is updated in turn, because a parent's enabled state does not pass to its
        // children on its own.
        for (i in 0 until containerLayout.childCount) {
            containerLayout.getChildAt(i).isEnabled = enabled
        }
    }
}
