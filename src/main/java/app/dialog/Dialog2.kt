package app.dialog

/**
 * A dialog that can be shown, dismissed and cancelled, whatever view stands behind it.
 */
interface Dialog2 {
    fun show()

    fun dismiss()

    fun setOnCancelListener(listener: (Dialog2) -> Unit)
}
