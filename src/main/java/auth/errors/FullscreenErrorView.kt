package auth.errors

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.error.info.ErrorInfo
import ru.ixtalin.app.R as AuthR

/**
 * The error on a fullscreen sheet: its title, its message and a close button that runs onClose.
 */
internal class FullscreenErrorView(
    context: Context,
    info: ErrorInfo.Fullscreen,
    onClose: () -> Unit
) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = info.title })
        addView(TextView(context).apply { text = info.message })
        addView(Button(context).apply {
            setText(AuthR.string.vk_auth_close)
            setOnClickListener { onClose() }
        })
    }
}
