/*
 * The first test puts a fake SplashScreen into Robolectric's ShadowActivity by reflection before
 * setup, to capture the activity's exit listener. It then checks that the activity runs on the
 * engine AudioServicePlugin caches, that the listener makes the splash view transparent, and that
 * destroying the activity leaves that engine alive. The second test checks the manifest's
 * declarations.
 */
package ru.ixtalin.app

import android.Manifest
import android.content.ComponentName
import android.content.pm.PackageManager
import android.window.SplashScreen
import android.window.SplashScreenView
import com.ryanheise.audioservice.AudioServicePlugin
import handlers.CodeReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import permission.PermissionManager

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheSharedEngineWhichOutlivesTheActivity() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // get() before setup returns the instance before onCreate runs, so the shadow can be
        // changed first.
        val activity = controller.get()
        var listener: SplashScreen.OnExitAnimationListener? = null
        val splash = object : SplashScreen {
            override fun setOnExitAnimationListener(l: SplashScreen.OnExitAnimationListener) { listener = l }
            override fun clearOnExitAnimationListener() {}
            override fun setSplashScreenTheme(themeId: Int) {}
        }
        val shadow = Shadow.extract<ShadowActivity>(activity)
        // Reaches Robolectric's private field by name. getDeclaredField throws
        // NoSuchFieldException if the shadow has no field called splashScreen.
        ShadowActivity::class.java.getDeclaredField("splashScreen").apply { isAccessible = true }.set(shadow, splash)
        controller.setup()
        val shared = AudioServicePlugin.getFlutterEngine(RuntimeEnvironment.getApplication())
        // assertSame checks identity: the activity must use the cached engine itself, not an equal
        // one.
        assertSame(shared, activity.flutterEngine)
        assertEquals(AudioServicePlugin.getFlutterEngineId(), activity.getCachedEngineId())

        // The splash screen's exit listener hides the splash view at once.
        val view = SplashScreenView(activity)
        listener!!.onSplashScreenExit(view)
        assertEquals(0f, view.alpha)

        // After the full pause, stop and destroy sequence, the shared engine must still be alive,
        // and the plugin must return the same instance when given the activity as context.
        controller.pause().stop().destroy()
        assertFalse(shared.isDestroyed)
        assertSame(shared, AudioServicePlugin.getFlutterEngine(activity))
    }

    @Test
    fun declaresTheCodeReaderAndEachPermissionTheCodeUsesOrAsksFor() {
        val app = RuntimeEnvironment.getApplication()
        // getActivityInfo throws NameNotFoundException when the activity is not declared, which is
        // the whole check here.
        app.packageManager.getActivityInfo(ComponentName(app, CodeReaderActivity::class.java), 0)
        val asked = PermissionManager.getCameraPermissions() + PermissionManager.getReadContactsPermissions() +
            PermissionManager.getCoarseLocationPermissions() + PermissionManager.getReadWriteStoragePermissions() +
            arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.INTERNET, Manifest.permission.VIBRATE)
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        // Compared as sets, so order and duplicates don't matter, but any permission missing from
        // either side fails.
        assertEquals(asked.toSet(), declared.toSet())
    }
}
