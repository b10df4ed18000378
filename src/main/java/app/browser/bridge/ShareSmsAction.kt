/*
 * Opens a chooser over apps handling an smsto: URI with the text prefilled and records an SMS
 * share; with no bridge context nothing is started, tracked or reported.
 */
package app.browser.bridge

import android.content.Intent
import android.net.Uri
import app.resources.R
import app.share.ShareTarget

internal class ShareSmsAction(
    private val bridge: WebBridge,
    private val text: String
) : Function0<Unit> {
    override fun invoke() {
        bridge.context?.let { context ->
            context.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).apply {
                        putExtra(Intent.EXTRA_TEXT, text)
                    }, bridge.context?.getString(R.string.chooserTitle)
                )
            )
            // Tracked as soon as the chooser starts, whether or not an app is picked.
            bridge.trackShare(ShareTarget.SMS)
        }
    }
}
