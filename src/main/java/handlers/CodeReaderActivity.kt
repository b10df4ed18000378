package handlers

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import camera.ScannerCamera
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import res.R

/**
 * The code scanner: reads the camera's frames until one holds a code (QR or barcode), then
 * finishes with its text under [KEY_CODE]. Back closes it without a result.
 */
class CodeReaderActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            setText(R.string.vk_apps_code_reader_hint)
        })
    }

    override fun onResume() {
        super.onResume()
        ScannerCamera.open { frame ->
            val code = decode(frame)
            if (code != null && !isFinishing) {
                setResult(RESULT_OK, Intent().putExtra(KEY_CODE, code))
                finish()
            }
        }
    }

    override fun onPause() {
        ScannerCamera.close()
        super.onPause()
    }

    companion object {
        const val KEY_CODE = "code"

        /** The text of the code in [frame], or null when it shows none. */
        fun decode(frame: Bitmap): String? {
            val pixels = IntArray(frame.width * frame.height)
            frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
            val source = RGBLuminanceSource(frame.width, frame.height, pixels)
            return try {
                MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
            } catch (e: NotFoundException) {
                null
            }
        }
    }
}
