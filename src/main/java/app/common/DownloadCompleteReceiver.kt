/*
 * Turns a download-complete broadcast into a (success, detail) result and hands it to
 * FileDownloader by download id; another action, a missing id or no DownloadManager ends it
 * silently.
 */
package app.common

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Answers FileDownloader's pending URL downloads when DownloadManager reports one complete:
 * (true, 100) on success, else (false, the failure reason).
 */
class DownloadCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != DownloadManager.ACTION_DOWNLOAD_COMPLETE) return
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        if (id == -1L) return
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
        // use closes the cursor, and only its first row is read; any status but successful counts
        // as failure with its reason code, e.g. reason 5 gives (false, "Download failed: 5").
        val result: Pair<Boolean, Any> = manager.query(DownloadManager.Query().setFilterById(id)).use { cursor ->
            if (!cursor.moveToFirst()) {
                false to "Download not found"
            } else if (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                true to 100
            } else {
                false to "Download failed: ${cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON))}"
            }
        }
        // Reached for every valid id, found or not, so a missing row is reported as well instead
        // of being dropped.
        FileDownloader.onDownloadComplete(id, result)
    }
}
