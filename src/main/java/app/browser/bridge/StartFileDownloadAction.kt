/*
 * Downloads a file for the page and replies on DOWNLOAD_FILE. A valid URL goes to
 * FileDownloader.enqueueDownload; anything else is treated as base64 content and saved directly.
 * Both paths emit (flag, number) pairs. A true flag sends success with downloadTag as request_id.
 * A false flag sends UNKNOWN_ERROR with the number as text. A stream error goes to reportError.
 */
package app.browser.bridge

import android.content.Context
import android.webkit.URLUtil
import jsbridge.ActionKind
import app.bridge.common.BridgeCallGuard
import app.common.FileDownloader
import errors.ErrorCodes.ErrorCode
import io.reactivex.rxjava3.core.Observable
import superapp.ui.bindTo

internal class StartFileDownloadAction(
    private val bridge: WebBridge,
    private val context: Context,
    private val url: String,
    private val fileName: String,
    private val downloadTag: String
) : Function0<Unit> {

    private fun startFileDownload() {
        (if (URLUtil.isValidUrl(url)) {
            FileDownloader.enqueueDownload(
                context,
                url,
                fileName
            )
        } else {
            FileDownloader.saveBase64FileSingle(context, url, fileName)
                .andThen(Observable.just(true to 100))
        }).subscribe(
            {
                if (it.first) {
                    bridge.sendResult(
                        ActionKind.DOWNLOAD_FILE,
                        BridgeCallGuard.BridgeResult.success().put("request_id", downloadTag)
                    )
                } else {
                    bridge.sendError(
                        ActionKind.DOWNLOAD_FILE,
                        ErrorCode.UNKNOWN_ERROR,
                        it.second.toString()
                    )
                }
            },
            { bridge.reportError(ActionKind.DOWNLOAD_FILE, it) }
        ).bindTo(bridge.presenter?.view)
    }

    override fun invoke() {
        startFileDownload()
    }
}
