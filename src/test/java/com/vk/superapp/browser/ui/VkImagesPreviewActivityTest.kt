/*
 * Starts the image preview activity with two drawable URIs and a start index of 1, then reads the
 * ViewPager set as the activity's only content child. The pager has one page per image and opens
 * on the start index. Its first child is an ImageView scaled CENTER_INSIDE with a loaded drawable.
 */
package com.vk.superapp.browser.ui

import android.content.Intent
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VkImagesPreviewActivityTest {

    @Test
    fun showsTheImagesFullScreenCentredInsideFromTheStartIndex() {
        val app = RuntimeEnvironment.getApplication()
        // Pictures the app ships, by resource URI.
        val images = listOf("default_avatar", "ic_auth_alert").map { "android.resource://${app.packageName}/drawable/$it" }
        val intent = Intent(app, VkImagesPreviewActivity::class.java)
            .putStringArrayListExtra(VkImagesPreviewActivity.KEY_IMAGES, ArrayList(images))
            .putExtra(VkImagesPreviewActivity.KEY_START_INDEX, 1)
        val activity = Robolectric.buildActivity(VkImagesPreviewActivity::class.java, intent).setup().get()

        val pager = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // A non-null drawable on the first page shows that its URI was resolved and loaded.
        val page = pager.getChildAt(0) as ImageView
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, page.scaleType)
        assertNotNull(page.drawable)
    }
}
