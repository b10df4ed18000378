package permission

import android.app.AlertDialog
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * What the rationale dialog says and which permissions it asks for on OK.
 */
class RationaleParams(
    val text: String,
    val okText: String,
    val cancelText: String,
    val requestCode: Int,
    val permissions: Array<String>
)

/**
 * Explains why permissions are needed; OK asks for them, cancel answers them as denied. Both go to
 * the fragment the dialog is shown from.
 */
class RationaleDialog : DialogFragment() {
    private var params: RationaleParams? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val params = params
        val host = parentFragment
        if (params == null || host == null) {
            dismissAllowingStateLoss()
            return AlertDialog.Builder(requireContext()).create()
        }
        return AlertDialog.Builder(requireContext())
            .setMessage(params.text)
            .setPositiveButton(params.okText) { _, _ -> host.requestPermissions(params.permissions, params.requestCode) }
            .setNegativeButton(params.cancelText) { _, _ ->
                host.onRequestPermissionsResult(
                    params.requestCode,
                    params.permissions,
                    IntArray(params.permissions.size) { PackageManager.PERMISSION_DENIED }
                )
            }
            .create()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, params: RationaleParams): RationaleDialog =
            RationaleDialog().also {
                it.params = params
                it.show(fragmentManager, "RationaleDialog")
            }
    }
}
