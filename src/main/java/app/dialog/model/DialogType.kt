/*
 * A sealed dialog description with a title and priority. The verification variant adds info text
 * and an icon resource id.
 */
package app.dialog.model

sealed class DialogType(open val title: String, open val priority: Int) {

    data class RestoreType(override val title: String, override val priority: Int) :
        DialogType(title, priority)

    data class VerificationType(
        override val title: String,
        override val priority: Int,
        val info: String,
        val iconResId: Int
    ) : DialogType(title, priority)

}
