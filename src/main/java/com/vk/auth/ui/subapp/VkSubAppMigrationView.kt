/*
 * Vertical screen for sub-app migration, with a title naming the app, a list of migration items
 * and an embedded VkFastLoginView. Callers configure it through setters that forward to the
 * fast-login view or the item adapter. A shadow image follows the scroll position and appears once
 * the content leaves the top. setUnderlayVisible switches between the underlay layout and the
 * plain header layout.
 */
package com.vk.auth.ui.subapp

import users.UserInfo
import utils.DensityUtils
import app.theme.ContextHelper
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.attrs.IdResources
import app.attrs.LayoutResources
import app.attrs.StringResources
import app.extensions.setTopMargin
import app.extensions.setVisibleOrGone
import com.vk.auth.ui.fastlogin.VkFastLoginView

class VkSubAppMigrationView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ContextHelper.wrap(ctx), attrs, defStyleAttr) {
    private val titleView: TextView
    private val fastLoginView: VkFastLoginView
    private val adapter = MigrationItemsAdapter()
    private val shadowView: ImageView
    private val underlayContainer: View

    init {
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(LayoutResources.sub_app_migration_view, this, true)

        findViewById<RecyclerView>(IdResources.migration_items).adapter = adapter
        titleView = findViewById(IdResources.title)
        fastLoginView = findViewById(IdResources.fast_login_view)
        shadowView = findViewById(IdResources.migration_shadow)
        val scrollView = findViewById<NestedScrollView>(IdResources.migration_scroll_view)
        underlayContainer = findViewById(IdResources.underlay_container)

        // This sets the starting state before any scroll event: canScrollVertically(-1) is false
        // when the content is already at the top, so the shadow starts hidden.
        setShadowVisible(!scrollView.canScrollVertically(-1))
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            setShadowVisible(scrollY <= 0)
        })
    }

    // The shadow is hidden while the content is scrolled to the top.
    fun setShadowVisible(atTop: Boolean) {
        if (atTop) {
            shadowView.visibility = View.GONE
        } else {
            shadowView.visibility = View.VISIBLE
        }
    }

    fun setFastLoginViewCallback(callback: VkFastLoginView.FastLoginCallback) {
        fastLoginView.setCallback(callback)
    }

    fun setOnConsentClickListener(callback: () -> Unit) {
        // Only the termsMore view triggers the consent callback, and a later call replaces the
        // earlier listener.
        fastLoginView.termsMore.setOnClickListener { callback() }
    }

    fun setShortUserInfo(userInfo: UserInfo) {
        fastLoginView.setNoNeedData(userInfo)
    }

    fun setSubAppMigrationItems(items: List<MigrationItemsAdapter.MigrationItem>) {
        // Each item is rebuilt as a SubAppMigrationItem from its title and icon, so only those two
        // fields of any subclass passed in are shown.
        adapter.setItems(items.map { MigrationItemsAdapter.SubAppMigrationItem(it.title, it.iconRes) })
    }

    fun setSubAppName(appName: String) {
        titleView.text = context.getString(StringResources.sub_app_migration_title, appName)
    }

    fun setUnderlayVisible(visible: Boolean) {
        // The underlay and the fast-login view's own background are switched together, while its
        // info header takes the opposite visibility.
        underlayContainer.setVisibleOrGone(visible)
        fastLoginView.setNiceBackgroundEnabled(visible)

        fastLoginView.infoHeader.setVisibleOrGone(!visible)
        if (visible) {
            // With the underlay, a negative margin pulls the fast-login view 16 dp upward; without
            // it, the view sits 16 dp below the element above it.
            fastLoginView.setTopMargin(DensityUtils.dpToPx(-16))
        } else {
            fastLoginView.setTopMargin(DensityUtils.dpToPx(16))
        }
    }
}
