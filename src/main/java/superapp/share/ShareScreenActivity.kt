/*
 * Shows a one-screen list of share choices built from TYPES and acts on the tapped one. It either
 * copies the link to the clipboard or hands it to the system chooser, then finishes with RESULT_OK
 * and a boolean extra keyed by the chosen type's value. Callers build the launching intent with
 * createIntent, which supplies the title and url extras that onCreate reads. A missing url becomes
 * an empty string, so both actions still run.
 */
package superapp.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.vk.superapp.navigation.data.AppShareType
import ru.ixtalin.app.R

/**
 * The share screen: the user picks where the web app's link goes, and the result flags that
 * [AppShareType]. Leaving it without a pick cancels the share.
 */
class ShareScreenActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(KEY_TITLE)
        val url = intent.getStringExtra(KEY_URL).orEmpty()
        // Labels follow TYPES by index, so a click position maps back to the same type; any type
        // other than COPY_LINK gets the generic label.
        val labels = TYPES.map { getString(if (it == AppShareType.COPY_LINK) R.string.vk_share_copy_link else R.string.vk_share_other) }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, labels)
        list.setOnItemClickListener { _, _, position, _ ->
            val type = TYPES[position]
            if (type == AppShareType.COPY_LINK) {
                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(url, url))
            } else {
                // The chooser is only started here, and the activity finishes right after, so the
                // result does not depend on what the user does in the chooser.
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url), null))
            }
            // The extra's key is the chosen type's value, set to true, so the caller learns which
            // type was picked.
            setResult(RESULT_OK, Intent().putExtra(type.value, true))
            finish()
        }
        setContentView(list)
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_URL = "url"
        /**
         * This order is the list order that both the labels and the click positions index into.
         */
        private val TYPES = listOf(AppShareType.COPY_LINK, AppShareType.OTHER)

        fun createIntent(context: Context, title: String?, url: String): Intent =
            Intent(context, ShareScreenActivity::class.java)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_URL, url)
    }
}
