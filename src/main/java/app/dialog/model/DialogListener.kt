/*
 * Callbacks for a restore click and for choosing a verification type.
 */
package app.dialog.model

interface DialogListener {
    fun onRestoreClick()

    fun onTypeClick(type: DialogType.VerificationType)
}
