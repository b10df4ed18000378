/*
 * Exercises PermissionManager.requestPermissions on a FragmentActivity. For a permission not held,
 * the call returns false and asks through a PermissionFragment, and a denial hands the denied list
 * to the second callback. Once the permission is held, the call returns true and runs the first
 * callback at once. A permission already held is recorded as "determined" in shared preferences.
 */
package permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest {

    @Test
    fun aRequestMadeBeforeTheFragmentIsAttachedIsAskedAndItsAnswerReachesTheCallbacks() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val camera = arrayOf(Manifest.permission.CAMERA)
        var granted = 0
        var denied: List<String>? = null

        // CAMERA is not granted yet, so false is expected. Draining the looper lets the pending
        // fragment work run, so the fragment exists and the request reaches the activity.
        assertFalse(PermissionManager.requestPermissions(activity, camera, 0, 0, { granted++ }, { denied = it }))
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = PermissionFragment.find(activity)!!
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())

        // The result is delivered by hand with the request code masked to its lower 16 bits, the
        // form the fragment itself receives.
        fragment.onRequestPermissionsResult(
            shadowOf(activity).lastRequestedPermission.requestCode and 0xffff,
            camera,
            intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        assertEquals(camera.toList(), denied)

        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Passing null for the denied callback is allowed. The counter going from 0 to 1 also
        // shows the first callback was not run on the earlier denial.
        assertTrue(PermissionManager.requestPermissions(activity, camera, 0, 0, { granted++ }, null))
        assertEquals(1, granted)
    }

    @Test
    fun aPermissionAlreadyHeldIsMarkedDetermined() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(PermissionManager.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 0, 0, null, null))
        // The preferences file is "prefs_determine_name", the key is the permission string, and
        // the value is "determined".
        assertEquals("determined", activity.getSharedPreferences("prefs_determine_name", 0).getString(Manifest.permission.CAMERA, null))
    }
}
