/*
 * Full-screen image viewer. onCreate builds a ViewPager in code, and its anonymous PagerAdapter
 * makes one ImageView per page from the intent's image strings. Each image is loaded through
 * ImageViewAvatarLoader with the shared previewOptions. The pager then becomes the whole content
 * view.
 */
package com.vk.superapp.browser.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import images.AvatarLoader
import images.ImageViewAvatarLoader

internal class VkImagesPreviewActivity : AppCompatActivity() {
    /**
     * Shared by every page, so all images load with the CENTER_INSIDE scale type.
     */
    public val previewOptions: AvatarLoader.PreviewOptions = AvatarLoader.PreviewOptions(
        scaleType = AvatarLoader.ScaleType.CENTER_INSIDE
    )

    /** Shows the intent's images full screen, one a page, from its start index. */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty list, so the pager has no pages.
        val images = intent.getStringArrayListExtra(KEY_IMAGES).orEmpty()
        val pager = ViewPager(this)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // matches each page to its view.
            override fun isViewFromObject(view: View, item: Any) = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                ImageViewAvatarLoader(imageView).load(images[position], previewOptions)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // The key is the view added in instantiateItem, so dropping a page removes exactly
                // that view.
                container.removeView(item as View)
            }
        }
        // Set after the adapter, because ViewPager ignores the index without one and clamps it to
        // the page range. A missing extra starts at page 0.
        pager.currentItem = intent.getIntExtra(KEY_START_INDEX, 0)
        setContentView(pager)
    }

    companion object {
        const val KEY_IMAGES = "images"
        const val KEY_START_INDEX = "start_index"
    }
}
