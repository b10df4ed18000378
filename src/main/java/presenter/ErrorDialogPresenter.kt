/*
 * Presents an error from ErrorDialogParams over whichever activity last resumed. The companion
 * tracks that activity through the application's lifecycle callbacks. show() joins the params into
 * a title and a multi-line message and hands them to an ErrorViewPresenter. track must have run
 * with some context of the app before show can find an activity.
 */
package presenter

import analytics.Screen
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.error.info.ErrorInfo
import app.error.model.ViewErrorInfo
import app.error.view.ErrorViewType
import auth.errors.ErrorViewPresenter
import dialog.DialogStyle
import dialog.ErrorDialogParams
import java.lang.ref.WeakReference

/**
 * Shows an error's title, message and codes over the current activity: on a fullscreen sheet when
 * the style is FULLSCREEN, else in an alert. Without a live activity nothing is shown.
 */
class ErrorDialogPresenter(private val source: Screen, private val params: ErrorDialogParams) {

    fun show() {
        // The activity is held weakly; one that is finishing or destroyed counts as none, and show
        // then returns without effect.
        val activity = current?.get()?.takeUnless { it.isFinishing || it.isDestroyed } ?: return
        // Example: title "Failed" and subtitle "Try again" give "Failed.Try again"; a null part is
        // left out.
        val title = listOfNotNull(params.title, params.subtitleText).joinToString(".")
        val message = listOfNotNull(
            params.messageForOtherStyles,
            params.debugMessage,
            params.errorCode?.let { "code $it" },
            params.errorSubCode?.let { "subcode $it" },
            "screen ${source.name}",
        ).joinToString("\n")
        // The view type is looked up by the dialog style's enum name, so valueOf throws if
        // ErrorViewType has no constant of that name.
        val error = ViewErrorInfo(title, ErrorViewType.valueOf(params.dialogStyleOnError.name))
        val view = ErrorViewPresenter(activity)
        if (params.actualDialogStyle == DialogStyle.FULLSCREEN) {
            view.showFullscreen(ErrorInfo.Fullscreen(message, title, error))
        } else {
            view.showAlert(ErrorInfo.Alert(message, title, error))
        }
    }

    /**
     * Keeps the last resumed activity of the application it tracks.
     */
    companion object : Application.ActivityLifecycleCallbacks {
        private var application: Application? = null
        private var current: WeakReference<Activity>? = null

        fun track(context: Context) {
            (context as? Activity)?.let { current = WeakReference(it) }
            val app = context.applicationContext as? Application ?: return
            // Callbacks are registered once per application. A repeat call with the same app only
            // updates current, and a different app moves the callbacks over.
            if (app === application) return
            application?.unregisterActivityLifecycleCallbacks(this)
            application = app
            app.registerActivityLifecycleCallbacks(this)
        }

        override fun onActivityResumed(activity: Activity) {
            current = WeakReference(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
