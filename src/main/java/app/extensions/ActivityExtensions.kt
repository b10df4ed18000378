/*
 * Runs a callback once when a given activity is destroyed, by registering lifecycle callbacks and
 * dropping them right after the callback fires. On Android Q and later the listener is registered
 * on the activity itself. On older versions it goes on the application and must skip events from
 * other activities.
 */
package app.extensions

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

inline fun Activity.doOnActivityDestroy(crossinline callback: () -> Unit) {
    // From Q on, Activity.registerActivityLifecycleCallbacks delivers events for this activity
    // only, so no identity check is needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityDestroyed(activity: Activity) {
                callback()
                // Unregistering after the callback makes it fire at most once.
                unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
        })
    }
    else application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity) {
            // The application-wide listener sees every activity's destruction, so events for other
            // activities are ignored and the listener stays registered.
            if (activity != this@doOnActivityDestroy) return
            callback()
            application.unregisterActivityLifecycleCallbacks(this)
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
    })
}
