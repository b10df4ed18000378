/*
 * Saves files into the public Downloads folder, either by decoding Base64 text directly or by
 * queuing a DownloadManager request. The manager path and the pre-Q Base64 path check the name
 * with resolveInDownloads first, so a name that would leave Downloads throws instead. Queued
 * downloads are kept in pendingDownloads by their manager id, and each holds a subject that
 * onDownloadComplete feeds once before dropping the entry.
 */
package app.common

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

object FileDownloader {
    
    /**
     * Saves Base64-encoded data as a file in the public Downloads directory.
     */
    fun saveBase64FileSingle(context: Context, base64: String, filename: String): Completable {
        // Nothing is written until the Completable is subscribed, and any exception from the write
        // becomes its error signal.
        return Completable.fromAction {
            writeBase64ToDownloads(context, filename, base64)
        }
    }

    private fun writeBase64ToDownloads(context: Context, fileName: String, base64Data: String) {
        val resolver = context.contentResolver
        val contentValues = android.content.ContentValues().apply {
            put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        }

        // From Android Q the file is inserted through MediaStore with a Downloads relative path.
        // Older versions write to a file URI whose name has been checked by resolveInDownloads.
        val uri = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            contentValues.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS)
            resolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            val file = resolveInDownloads(fileName)
            android.net.Uri.fromFile(file)
        }

        if (uri != null) {
            val stream = resolver.openOutputStream(uri) ?: throw IllegalStateException("Can't open file")
            stream.use {
                // Decoding runs inside use, so the stream is still closed when malformed Base64
                // makes decode throw.
                val data = android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT)
                stream.write(data)
            }
        } else {
            throw IllegalStateException("Can't create file")
        }
    }

    private fun resolveInDownloads(fileName: String): java.io.File {
        val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).canonicalFile
        val file = java.io.File(baseDir, fileName).canonicalFile
        // Canonical paths fold away dot segments, so a name like ../x ends up outside baseDir and
        // is rejected. The separator suffix also rejects an empty name, which resolves to baseDir
        // itself, and sibling folders whose names merely begin with the same text.
        if (!file.path.startsWith(baseDir.path + java.io.File.separator)) {
            throw IllegalArgumentException("Invalid file name")
        }
        return file
    }

    // Map to keep track of active download subjects for reactive updates
    @JvmField
    val pendingDownloads = HashMap<Long, PublishSubject<Pair<Boolean, Any>>>()

    /**
     * Enqueues a download request using DownloadManager.
     */
    fun enqueueDownload(context: Context, url: String, filename: String): Observable<Pair<Boolean, Any>> {
        // The returned file is unused here. The call only serves as a check, so an escaping name
        // throws before anything is queued.
        resolveInDownloads(filename)
        val request = DownloadManager.Request(Uri.parse(url))
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.allowScanningByMediaScanner()
        
        val subject = PublishSubject.create<Pair<Boolean, Any>>()
        // Without a DownloadManager the subject is returned without being stored, so nothing ever
        // emits on it.
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        if (manager != null) {
            val enqueue = manager.enqueue(request)
            pendingDownloads[enqueue] = subject

            // The pending entry goes when the subscriber disposes.
            return subject.doOnDispose {
                removePendingDownload(enqueue)
            }
        }
        
        return subject
    }

    private fun removePendingDownload(id: Long) {
        pendingDownloads.remove(id)
    }

    /**
     * Notifies any pending download with the given ID; DownloadCompleteReceiver calls it.
     */
    fun onDownloadComplete(id: Long, result: Pair<Boolean, Any>) {
        // remove hands back the subject, so each id is notified at most once. An unknown or
        // already removed id is ignored. The subject emits one value and is not completed.
        pendingDownloads.remove(id)?.onNext(result)
    }
}
