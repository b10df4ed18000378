/*
 * Opens the app whose id comes in the launch intent, through a ShortcutPresenter made in onCreate,
 * and tells that presenter when the activity is destroyed. A missing id extra is passed as 0L.
 */
package com.vk.superapp.browser.internal.ui.shortcats

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

public class ShortcutActivity : AppCompatActivity() {

    private lateinit var presenter: ShortcutPresenter

    public override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ShortcutPresenter(this)
        presenter.open(intent.getLongExtra(KEY_APP_ID, 0L))
    }

    companion object {
        const val KEY_APP_ID = "app_id"
    }
}
