package app.browser.bridge

import android.content.Context
import android.webkit.URLUtil
import app.browser.core.ActionKind
import app.browser.core.BridgeCallGuard
import app.common.FileDownloader
import app.errors.ErrorCodes.ErrorCode
import dd.m_2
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
                .b(m_2.R(true to 100))
        }).Z(
            {
                // it.first is the success flag. On failure, it.second is sent as the error text.
                if (it.first) {
                    bridge.sendResult(
                        ActionKind.DOWNLOAD_FILE,
                        BridgeCallGuard.BridgeResult.success(),
                        downloadTag
                    )
                } else {
                    bridge.respondError(
                        ActionKind.DOWNLOAD_FILE,
                        ErrorCode.UNKNOWN_ERROR,
                        it.second.toString()
                    )
                }
            },
            { bridge.reportFailure(ActionKind.DOWNLOAD_FILE, it) }
        ).bindTo(bridge.presenter?.view)
    }

    override fun invoke() {
        startFileDownload()
    }
}
