/*
 * Runs runtime-permission requests through a rationale dialog and routes the result to the
 * request's granted or denied callback. requestAction stores the request in current and shows the
 * dialog. Requests made before the fragment is added are queued and replayed in onCreate. Only one
 * request is tracked, so a later call overwrites current.
 */
package permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import prefs.PrefsHelper

/**
 * A fragment without a view that asks for runtime permissions and hands the answer to the
 * request's callbacks. A request made before it is attached waits until it is.
 */
class PermissionFragment : Fragment() {
    private val pending = mutableListOf<Pair<PermissionRequest, String>>()
    private var current: PermissionRequest? = null

    fun requestAction(request: PermissionRequest, rationale: String) {
        if (!isAdded) {
            pending.add(request to rationale)
            return
        }
        current = request
        PermissionManager.showRationaleDialog(this, REQUEST_CODE, request.allPermissions, rationale)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        PrefsHelper.init(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copied before replaying, so the loop walks a snapshot of pending.
        val waiting = pending.toList()
        pending.clear()
        waiting.forEach { (request, rationale) -> requestAction(request, rationale) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        // A result with no request in flight is ignored, and current is cleared so a repeated
        // result does nothing.
        val request = current ?: return
        current = null
        // Example: permissions [A, B] with results [granted, denied] give granted [A] and denied
        // [B]; a missing result counts as not granted.
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        val denied = permissions.filter { it !in granted }
        // Only requiredPermissions decide; extra ones from allPermissions may be denied and
        // onGranted still runs.
        if (request.requiredPermissions.all { it in granted }) request.onGranted(granted) else request.onDenied(denied)
    }

    companion object {
        private const val TAG = "PermissionFragmentTag"
        private const val REQUEST_CODE = 1417
        private const val KEY_TAG = "short_tasks_pool_tag"

        fun find(activity: FragmentActivity): PermissionFragment? =
            activity.supportFragmentManager.findFragmentByTag(TAG) as? PermissionFragment

        fun newInstance(shortTasksPoolTag: Int?): PermissionFragment = PermissionFragment().apply {
            arguments = Bundle().apply { shortTasksPoolTag?.let { putInt(KEY_TAG, it) } }
        }
    }
}
