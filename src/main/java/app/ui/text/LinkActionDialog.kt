/*
 * Shows a dialog titled with the URL that offers to open or copy it. Labels and action ids sit in
 * two parallel lists. handleAction maps the tapped index back to an id.
 */
package app.ui.text

import android.content.Context
import android.content.DialogInterface
import android.text.ClipboardManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import resources.LinkMenuStrings

object LinkActionDialog {
    fun showLinkMenu(ctx: Context, url: String?, openListener: () -> Unit) {
        val optionNames: ArrayList<String> = ArrayList()
        // Must stay index-aligned with optionNames, because the dialog reports only the tapped
        // position.
        val optionIDs: ArrayList<String> = ArrayList()
        optionNames.add(ctx.getString(LinkMenuStrings.openLabel)) // open
        optionIDs.add("open")

        optionNames.add(ctx.getString(LinkMenuStrings.copyLabel)) // copy
        optionIDs.add("copy")

        AlertDialog.Builder(ctx)
            .setTitle(url)
            .setItems(optionNames.toTypedArray<CharSequence>()) { dialog, which ->
                handleAction(optionIDs, openListener, ctx, url, dialog, which)
            }
            .show()
    }

    @JvmStatic
    fun handleAction(
        optionIDs: ArrayList<String>,
        openListener: () -> Unit,
        ctx: Context,
        url: String?,
        dialog: DialogInterface,
        which: Int
    ) {
        // which is the tapped row index, so it must stay inside optionIDs. Ids other than open and
        // copy do nothing.
        when (optionIDs[which]) {
            "open" -> {
                openListener()
            }
            "copy" -> {
                // Copy puts the raw URL on the clipboard and confirms it with a short toast.
                val clipboard =
                    ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setText(url)
                Toast.makeText(ctx, LinkMenuStrings.linkCopied, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
