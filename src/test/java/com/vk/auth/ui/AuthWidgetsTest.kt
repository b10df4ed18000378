/*
 * Tests two layout helpers and an avatar view. The tint text view resolves colour state lists and
 * tints each compound drawable, the wrap layout measures without its background's size, and the
 * avatar view loads an image into its placeholder.
 */
package com.vk.auth.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.ImageView
import com.vk.auth.ui.odnoklassniki.VkAuthUserAvatarView
import com.vk.core.ui.themes.VKPlaceholderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.ixtalin.app.R

@RunWith(RobolectricTestRunner::class)
class AuthWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun textViewsTakeStateListColoursAndTintEachSide() {
        // The attribute set is built in code: a stateful text colour, a check icon on the left and
        // top, a red default tint and a blue start tint.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.textColor, "@color/abc_primary_text_material_dark")
            .addAttribute(android.R.attr.drawableLeft, "@drawable/ic_check")
            .addAttribute(android.R.attr.drawableTop, "@drawable/ic_check")
            .addAttribute(R.attr.defaultTint, "#ff0000")
            .addAttribute(R.attr.startTint, "#0000ff")
            .build()
        val view = VkAuthTintTextView(context, attrs)

        assertTrue(view.textColors.isStateful)
        // Destructures the start, top, end and bottom drawables; bottom is unused.
        val (start, top, end, _) = view.compoundDrawablesRelative
        // The left drawable moved to the start slot and took the start tint over the default one.
        assertEquals(PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP), start!!.colorFilter)
        // The top has no side tint of its own, so it keeps the red default.
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), top!!.colorFilter)
        // No end drawable was given, and the left one went to start, not end.
        assertEquals(null, end)
    }

    @Test
    fun wrapLayoutIgnoresTheBackgroundSizeAndAvatarLoadsOverItsPlaceholder() {
        val layout = WrapRelativeLayout(context)
        layout.background = ShapeDrawable().apply { intrinsicWidth = 200; intrinsicHeight = 200 }
        // UNSPECIFIED lets a view take any size, so a plain layout could grow to its 200 px
        // background; this one stays at 0.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        layout.measure(unspecified, unspecified)
        assertEquals(0, layout.measuredHeight)

        val avatar = VkAuthUserAvatarView(context)
        // An android.resource URI to the app's default avatar is loaded; a non-null drawable in
        // the placeholder's first child shows the image arrived.
        avatar.loadAvatar("android.resource://${context.packageName}/drawable/default_avatar")
        val image = avatar.findViewById<VKPlaceholderView>(R.id.placeholder).getChildAt(0) as ImageView
        assertNotNull(image.drawable)
    }
}
