/*
 * Checks that a URL download queued through FileDownloader is answered once DownloadManager
 * broadcasts its completion. The test marks the pending request successful through its shadow and
 * sends the completion broadcast. It then expects one emitted value, true to 100, and an empty
 * pending map.
 */
package app.common

import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager

@RunWith(RobolectricTestRunner::class)
class FileDownloaderTest {

    @Test
    fun urlDownloadIsAnsweredWhenDownloadManagerReportsItComplete() {
        val app = RuntimeEnvironment.getApplication()
        // test() subscribes at once, so no emission before the broadcast is missed.
        val results = FileDownloader.enqueueDownload(app, "https://example.com/file.txt", "file.txt").test()
        // single() also checks that exactly one download is pending.
        val id = FileDownloader.pendingDownloads.keys.single()
        val manager = app.getSystemService(DownloadManager::class.java)
        val request = shadowOf(manager).getRequest(id)
        (Shadow.extract(request) as ShadowDownloadManager.ShadowRequest).setStatus(DownloadManager.STATUS_SUCCESSFUL)
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Broadcast receivers run on the main looper, so it must be idled for the downloader to
        // react.
        shadowOf(Looper.getMainLooper()).idle()
        results.assertValues(true to 100)
        assertTrue(FileDownloader.pendingDownloads.isEmpty())
    }
}
