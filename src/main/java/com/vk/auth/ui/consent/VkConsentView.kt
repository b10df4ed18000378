/*
 * Inflates the consent layout into itself and creates a ConsentPresenterImpl for this view. The
 * presenter calls back the ConsentView methods to fill the icons, app list, scope rows and the
 * loading or error state. User actions go the other way: app selection, term link clicks and
 * continue are forwarded to the presenter. The presenter's lifetime follows window attachment:
 * onAttach on attach, onDestroy on detach.
 */
package com.vk.auth.ui.consent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setVisibleOrGone
import app.theme.ContextHelper
import consentui.ConsentItem
import consentui.ConsentView
import images.AvatarLoader
import images.ImageViewAvatarLoader
import res.R

/**
 * The consent screen: the service and app icons with the app's name, the app chips, the selected
 * app's scopes, the terms lines and continue, as [ConsentPresenterImpl] drives them.
 */
internal class VkConsentView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null
) : LinearLayout(ContextHelper.wrap(ctx), attrs), ConsentView {

    private val serviceIcon: ImageView
    private val clientIcon: ImageView
    private val titleView: TextView
    private val appsView: RecyclerView
    private val descriptionView: TextView
    private val itemsContainer: LinearLayout
    private val progressView: View
    private val errorView: View
    private val appsAdapter: ConsentAppsAdapter
    /**
     * Public so the owner can reach the presenter; it is built from this view in init.
     */
    val presenter: ConsentPresenterImpl

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.vk_consent_view, this, true)
        serviceIcon = findViewById(R.id.consent_service_icon)
        clientIcon = findViewById(R.id.consent_client_icon)
        titleView = findViewById(R.id.consent_title)
        appsView = findViewById(R.id.consent_apps)
        descriptionView = findViewById(R.id.consent_description)
        itemsContainer = findViewById(R.id.consent_items)
        progressView = findViewById(R.id.consent_progress)
        errorView = findViewById(R.id.consent_error)
        presenter = ConsentPresenterImpl(context, this)
        appsAdapter = ConsentAppsAdapter { presenter.updateApp(it) }
        appsView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        appsView.adapter = appsAdapter
        findViewById<VkConsentTermsContainer>(R.id.consent_terms).apply {
            urlClickListener = { presenter.openLink(it) }
            // The terms container is configured only here and is not kept in a field.
            updateTerms(false)
        }
        findViewById<View>(R.id.consent_continue).setOnClickListener { presenter.onContinue() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttach()
    }

    /**
     * onDestroy runs before super, so the presenter stops while the view is still attached; a view
     * attached again calls onAttach on the same presenter.
     */
    override fun onDetachedFromWindow() {
        presenter.onDestroy()
        super.onDetachedFromWindow()
    }

    /**
     * Drawable icons are set directly, URL icons load through ImageViewAvatarLoader, and any other
     * kind of icon clears the image.
     */
    private fun ImageView.show(icon: ConsentIcon) = when (icon) {
        is ConsentIcon.DrawableIcon -> setImageDrawable(icon.drawable)
        is ConsentIcon.UrlIcon -> ImageViewAvatarLoader(this).load(icon.url, AvatarLoader.PreviewOptions())
        else -> setImageDrawable(null)
    }

    /**
     * Called by the presenter with the screen data's icons; each icon that is neither a drawable
     * nor a URL leaves its image empty.
     */
    override fun showConsentInfo(serviceIcon: ConsentIcon, clientIcon: ConsentIcon, isSilent: Boolean, appName: String) {
        this.serviceIcon.show(serviceIcon)
        this.clientIcon.show(clientIcon)
        titleView.text = appName
    }

    override fun showConsentApps(apps: List<ConsentAppUI>) = appsAdapter.setItems(apps)

    /**
     * An empty description hides the line instead of leaving a blank gap.
     */
    override fun setConsentDescription(description: String) {
        descriptionView.text = description
        descriptionView.setVisibleOrGone(description.isNotEmpty())
    }

    override fun showAppsSelector() {
        appsView.visibility = View.VISIBLE
    }

    override fun showError() {
        errorView.visibility = View.VISIBLE
    }

    /**
     * Starting a load clears any earlier error; hideLoading only hides the progress and leaves the
     * error view as it is.
     */
    override fun showLoading() {
        errorView.visibility = View.GONE
        progressView.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressView.visibility = View.GONE
    }

    /**
     * Rows are rebuilt from scratch on each call, so the container matches the latest items; each
     * row is inflated without attaching and then added.
     */
    override fun showConsentItems(items: List<ConsentItem>) {
        itemsContainer.removeAllViews()
        for (item in items) {
            val row = LayoutInflater.from(context).inflate(R.layout.vk_consent_item, itemsContainer, false)
            row.findViewById<ImageView>(R.id.consent_item_icon).show(item.icon)
            row.findViewById<TextView>(R.id.consent_item_title).text = item.title
            row.findViewById<TextView>(R.id.consent_item_description).text = item.description
            itemsContainer.addView(row)
        }
    }
}
