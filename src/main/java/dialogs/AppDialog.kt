/*
 * Builds an AlertDialog for a web app's permission request from values set by chained setters on
 * DialogBuilder. show reads the title, message, optional buttons and cancel action and shows the
 * dialog right away, returning it.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The browser's access dialogs: a web app asks for one of the user's permissions.
 */
object AppDialog {

    class DialogBuilder {
        /**
         * Callers can read the permission; only setPermission writes it.
         */
        var permission: String? = null
            private set
        private var title: String? = null
        private var message: String? = null
        /**
         * A label with its action; while null, show adds no such button.
         */
        private var positive: Pair<String, () -> Unit>? = null
        private var negative: Pair<String, () -> Unit>? = null
        private var onCancel: (() -> Unit)? = null

        fun setPermission(permission: String) = apply { this.permission = permission }

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: String) = apply { this.message = message }

        fun setPositiveButton(text: String, action: () -> Unit) = apply { positive = text to action }

        fun setNegativeButton(text: String, action: () -> Unit) = apply { negative = text to action }

        fun setOnCancel(action: () -> Unit) = apply { onCancel = action }

        /** Each answer is given once: a button, or cancelling the dialog. */
        fun show(context: Context): AlertDialog {
            val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setOnCancelListener { onCancel?.invoke() }
            // A tap runs only the button's action; AlertDialog then dismisses the dialog, which
            // does not fire the cancel listener, so onCancel is not called.
            positive?.let { (text, action) -> builder.setPositiveButton(text) { _, _ -> action() } }
            negative?.let { (text, action) -> builder.setNegativeButton(text) { _, _ -> action() } }
            return builder.show()
        }
    }
}
