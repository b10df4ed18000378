/*
 * Central entry point for checking and requesting runtime permissions. Callers pass any Context,
 * which is unwrapped to a FragmentActivity. If every permission is already granted, the granted
 * callback runs at once. Otherwise a PermissionFragment is found or attached and handed a
 * PermissionRequest. Its callbacks publish a PermissionResult on the shared event bus, call the
 * caller's callback and mark the permissions as determined in PrefsHelper. Permission groups are
 * kept as fixed arrays.
 */
package permission

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.subjects.PublishSubject
import prefs.PrefsHelper
import settings.PermissionSettings
import ru.ixtalin.app.R

object PermissionManager {

    /**
     * Shared by every request and never completed; subscribers only see results published after
     * they subscribe.
     */
    private val EVENT_BUS: PublishSubject<PermissionResult> = PublishSubject.create()

    fun getEventBus() = EVENT_BUS

    /**
     * Runs f on the existing PermissionFragment of the activity at once, or posts the
     * attach-and-run step so it happens later.
     */
    fun withPermissionFragment(
        shortTasksPoolTag: Int?,
        activity: FragmentActivity,
        f: PermissionFragment.() -> Unit
    ) {
        val permissionFragment = PermissionFragment.find(activity)
        if (permissionFragment != null) {
            permissionFragment.f()
        } else {
            // Fragment is attached later on the main thread
            Handler(Looper.getMainLooper()).post { attachFragmentAndRun(shortTasksPoolTag, activity, f) }
        }
    }

    fun attachFragmentAndRun(
        shortTasksPoolTag: Int?,
        activity: FragmentActivity,
        f: PermissionFragment.() -> Unit
    ) {
        // The fragment is created with the pool tag and added without a container or layout.
        val permissionFragment = PermissionFragment.newInstance(shortTasksPoolTag)
        activity.supportFragmentManager.beginTransaction()
            .add(permissionFragment, "PermissionFragmentTag")
            .commit()
        // f runs right after commit(), and commit() only schedules the transaction, so the
        // fragment may not be attached yet when f starts.
        try {
            permissionFragment.f()
        } catch (e: Throwable) {
            // Failures of the action are ignored
        }
    }

    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        // Returns true for an empty array, because all() holds vacuously.
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * The requestCode is later read as a string resource id for the rationale text, not as a
     * system request code.
     */
    fun requestPermissions(context: Context?, permissions: Array<String>, requestCode: Int, determineFragmentId: Int, granted: (() -> Unit)?, denied: ((List<String>) -> Unit)?): Boolean {
        var unwrapped: Context? = context
        // Strips ContextWrapper layers until a FragmentActivity appears. A null or non-wrapper
        // context ends with activity null, and the request then returns false.
        while (unwrapped !is FragmentActivity && unwrapped is ContextWrapper) {
            unwrapped = unwrapped.baseContext
        }
        val activity = unwrapped as? FragmentActivity

        return requestPermissionsFromActivity(activity, permissions, requestCode, determineFragmentId, granted, denied)
    }

    fun requestPermissionsQuietly(
        context: Context?,
        permissions: Array<String>,
        determineFragmentId: Int,
        granted: (() -> Unit)?,
        denied: ((List<String>) -> Unit)?
    ): Boolean {
        var unwrapped: Context? = context
        while (unwrapped !is FragmentActivity && unwrapped is ContextWrapper) {
            unwrapped = unwrapped.baseContext
        }
        val activity = unwrapped as? FragmentActivity

        // Passing -1 selects no rationale text, so showRationaleDialog goes straight to the system
        // request.
        return requestPermissionsFromActivity(
            activity,
            permissions,
            -1,
            determineFragmentId,
            granted,
            denied
        )
    }

    fun markPermissionsDetermined(permissions: Array<String>) {
        // Each permission name is passed to PrefsHelper with the value "determined", whatever the
        // outcome was.
        permissions.forEach {
            PrefsHelper
                .putString("prefs_determine_name", it, "determined")
        }
    }

    fun requestPermissionsFromActivity(
        activity: FragmentActivity?,
        permissions: Array<String>,
        requestCode: Int,
        determineFragmentId: Int = 0,
        granted: (() -> Unit)? = null,
        denied: ((List<String>) -> Unit)? = null,
        shortTasksPoolTag: Int? = null
    ): Boolean {
        // Only values other than 0 and -1 are resolved as a string resource. For example, 0 or -1,
        // or a null activity, gives "", which means no rationale dialog.
        val requestText = activity
            ?.let { if (requestCode != 0 && requestCode != -1) it.resources.getString(requestCode) else null }
            .orEmpty()

        // The same array serves as both the required and the full permission set.
        return requestPermissionsWithRationale(
            activity,
            permissions,
            permissions,
            requestText,
            determineFragmentId,
            granted,
            denied,
            shortTasksPoolTag
        )
    }

    fun requestPermissionsWithRationale(
        activity: FragmentActivity?,
        requiredPermissions: Array<String>,
        allPermissions: Array<String>,
        rationaleText: String,
        determineFragmentId: Int,
        granted: (() -> Unit)?,
        denied: ((List<String>) -> Unit)?,
        shortTasksPoolTag: Int?
    ): Boolean {
        // Returns true only when everything is already granted at call time. A pending request
        // returns false even if it is granted later, so callers must rely on the callbacks.
        if (activity == null) {
            return false
        }
        // Must run before markPermissionsDetermined, which writes through PrefsHelper.
        PrefsHelper.init(activity)

        // Fast path: no fragment and no event-bus publish, only the callback and marking.
        if (hasPermissions(activity, allPermissions)) {
            granted?.invoke()
            markPermissionsDetermined(allPermissions)
            return true
        }

        withPermissionFragment(shortTasksPoolTag, activity) {
            this.requestAction(
                PermissionRequest(
                    requiredPermissions,
                    allPermissions,
                    { grantedPermissions: List<String> ->
                        getEventBus().onNext(PermissionResult(activity, grantedPermissions))
                        granted?.invoke()
                        markPermissionsDetermined(allPermissions)
                    },
                    { deniedPermissions: List<String> ->
                        getEventBus().onNext(PermissionResult(activity, requiredPermissions.toList()))
                        denied?.invoke(deniedPermissions)
                        markPermissionsDetermined(allPermissions)
                    },
                    determineFragmentId
                ),
                rationaleText
            )
        }

        return false
    }

    /**
     * These getters return the shared array instances, so writing into a returned array changes it
     * for every later caller.
     */
    fun getReadContactsPermissions(): Array<String> {
        return READ_CONTACTS_PERMISSIONS
    }

    fun getCoarseLocationPermissions(): Array<String> {
        return COARSE_LOCATION_PERMISSIONS
    }

    fun getCameraPermissions(): Array<String> {
        return CAMERA_PERMISSIONS
    }

    fun getReadWriteStoragePermissions(): Array<String> {
        return READ_WRITE_STORAGE_PERMISSIONS
    }

    // Проверка и запрос прав.
    fun showRationaleDialog(host: Fragment, requestCode: Int, permissions: Array<String>, rationaleText: String) = when {
        // With no rationale text, the system request is made only if
        // PermissionSettings.shouldRequest() allows it. The when expression yields null here.
        rationaleText.isEmpty() -> {
            if (PermissionSettings.shouldRequest()) host.requestPermissions(permissions, requestCode)
            null
        }
        hasPermissions(host.requireContext(), permissions) -> {
            // All permissions are already granted: deliver the result directly
            host.onRequestPermissionsResult(
                requestCode,
                permissions,
                IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED }
            )
            // The synthetic granted result is followed by the same marking as a real grant.
            markPermissionsDetermined(permissions)
            null
        }
        else -> {
            // Shows the rationale dialog as a child of the host fragment. Its result is whatever
            // RationaleDialog.show returns.
            val res = host.resources
            RationaleDialog.show(
                host.childFragmentManager,
                RationaleParams(
                    rationaleText,
                    res.getString(R.string.vk_permissions_ok),
                    res.getString(R.string.vk_permissions_cancel),
                    requestCode,
                    permissions
                )
            )
        }
    }

    /**
     * True if at least one permission is not granted. For an empty array it is false, matching
     * hasPermissions returning true.
     */
    fun anyPermissionDenied(host: Context, permissions: Array<String>) = permissions.any { !hasPermissions(host, arrayOf(it)) }

    fun openAppSettings(fragment: Fragment, context: Context, requestCode: Int) {
        // Opens the app details settings screen for this app's package. The outcome returns to the
        // fragment's onActivityResult with requestCode.
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))

        fragment.startActivityForResult(intent, requestCode)
    }

    private val CAMERA_AUDIO_STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val CAMERA_AUDIO_STORAGE_LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION)

    private val COARSE_LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION)

    private val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION)

    private val CAMERA_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA)

    private val PHONE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_PHONE_STATE)

    private val AUDIO_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO)

    private val AUDIO_STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    val READ_STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Concatenation keeps order, giving [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE].
     */
    private val READ_WRITE_STORAGE_PERMISSIONS = READ_STORAGE_PERMISSIONS + STORAGE_PERMISSIONS

    private val MEDIA_LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_MEDIA_LOCATION)

    /**
     * Three entries: read storage, write storage, then media location.
     */
    val STORAGE_MEDIA_LOCATION_PERMISSIONS = READ_WRITE_STORAGE_PERMISSIONS + MEDIA_LOCATION_PERMISSIONS

    private val CAMERA_STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private val READ_CONTACTS_PERMISSIONS = arrayOf(
        Manifest.permission.READ_CONTACTS)

    private val WRITE_CONTACTS_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_CONTACTS)


    private val AUDIO_CAMERA_STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private val AUDIO_CAMERA_STORAGE_BLUETOOTH_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.BLUETOOTH_CONNECT)

    private val CALENDAR_PERMISSIONS = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR)

    private val EXTERNAL_WRITE_PERMISSIONS = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private val CONTACTS_PERMISSIONS = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS
    )

    private val CAMERA_ACCESS_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA
    )

}
