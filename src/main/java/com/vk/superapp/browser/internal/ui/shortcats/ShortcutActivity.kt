package com.vk.superapp.browser.internal.ui.shortcats

import android.os.Bundle
import dependencies.Dependencies
import i.b_2

public class ShortcutActivity : b_2() {

    public override fun onDestroy() {
        super.onDestroy()
        // presenter is never assigned
        throw UninitializedPropertyAccessException("lateinit property presenter has not been initialized")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dependencies are prepared and then checked, in this order, as the first steps of
        // onCreate.
        Dependencies.prepare()
        Dependencies.ensureReady()
        throw NullPointerException()
    }

    companion object
}
