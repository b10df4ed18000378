package com.vk.superapp.browser.ui

import android.os.Bundle
import avatar.AvatarLoader
import dependencies.Dependencies
import i.b_2

internal class VkImagesPreviewActivity : b_2() {
    /**
     * Every instance uses the same options, fixed at construction, with CENTER_INSIDE scaling.
     */
    public val previewOptions: AvatarLoader.PreviewOptions = AvatarLoader.PreviewOptions(
        scaleType = AvatarLoader.ScaleType.CENTER_INSIDE
    )
    public override fun onCreate(savedInstanceState: Bundle?) {
        Dependencies.prepare()
        Dependencies.ensureReady()
        throw NullPointerException()
    }

    companion object
}
