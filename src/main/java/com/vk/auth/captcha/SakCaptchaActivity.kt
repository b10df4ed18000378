/*
 * Shows a captcha picture and returns the user's typed answer to the activity that started it.
 * createIntent packs the captcha sid and image URL, and onCreate reads them back. The image is
 * downloaded and decoded on a background thread, and the bitmap is posted to the UI thread. Send
 * returns RESULT_OK with the same sid and the answer text, and Cancel returns RESULT_CANCELED with
 * no data. Both buttons close the screen without a transition animation.
 */
package com.vk.auth.captcha

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.logging.AppLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.ixtalin.app.R
import threading.AsyncRunner
import ui.BaseActivity

class SakCaptchaActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sak_captcha)
        // The sid is sent back unchanged, so the caller can pair the answer with its captcha.
        val sid = intent.getStringExtra(KEY_SID)
        val imageView = findViewById<ImageView>(R.id.captcha_image)
        val input = findViewById<EditText>(R.id.captcha_input)
        // Without an image URL, nothing is loaded.
        intent.getStringExtra(KEY_IMAGE_URL)?.let { loadImage(it, imageView) }

        findViewById<Button>(R.id.captcha_send).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra(KEY_SID, sid).putExtra(KEY_ANSWER, input.text.toString()))
            finish()
        }
        findViewById<Button>(R.id.captcha_cancel).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The picture comes from the server that asked for the captcha; a failed load leaves the
     * placeholder and is logged.
     */
    private fun loadImage(url: String, imageView: ImageView) {
        Thread {
            try {
                // A missing response body makes the !! throw, and that lands in the catch below
                // together with network failures.
                val bytes = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                // Only the UI thread touches the view; this thread does the network and decoding
                // work.
                AsyncRunner.runOnUiThread { imageView.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                AppLogger.logError("Captcha image failed to load", e)
            }
        }.start()
    }

    override fun finish() {
        super.finish()
        // Zero for both animations turns off the exit transition.
        overridePendingTransition(0, 0)
    }

    companion object {
        const val KEY_SID = "captcha_sid"
        const val KEY_IMAGE_URL = "captcha_img"
        const val KEY_ANSWER = "captcha_key"

        /**
         * Asks for the captcha sid shows at imageUrl; the typed answer comes back under KEY_ANSWER.
         */
        fun createIntent(context: Context, sid: String, imageUrl: String?): Intent =
            Intent(context, SakCaptchaActivity::class.java)
                .putExtra(KEY_SID, sid)
                .putExtra(KEY_IMAGE_URL, imageUrl)
    }
}
