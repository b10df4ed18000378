/*
 * Collects stateless view helpers: unit conversion from the system display metrics, background
 * lightness checks, system bar appearance flags, main-thread scheduling and keyboard focus. init
 * hands the context to ViewHelper, which the keyboard helpers delegate to.
 */
package app.vk.auth

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import androidx.core.graphics.ColorUtils
import common.AppInfo
import common.ViewHelper
import kotlin.math.floor

object ViewUtils {

    /**
     * The handler is created on first use and targets the main looper, whichever thread first
     * calls runDelayed.
     */
    private val mainHandler = lazy { Handler(Looper.getMainLooper()) }

    fun init(context: Context) {
        ViewHelper.init(context)
    }

    /**
     * Конвертация dp в px с flooring
     *
     * @param dp   dp-значение
     * @return px-значение округленное в меньшую сторону
     */
    fun dpToPx(dp: Float): Int {
        val density = Resources.getSystem().displayMetrics.density
        // Reads system display metrics. For example, 0.5 dp at density 2.625 gives 1.3125, which
        // floors to 1 px.
        return floor((dp * density).toDouble()).toInt()
    }

    /**
     * Конвертация sp в px
     */
    fun spToPx(sp: Float): Int {
        val scaledDensity = Resources.getSystem().displayMetrics.scaledDensity
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 14 sp at scaled density 2.625 gives 36.75, plus 0.5 is 37.25, which becomes 37.
        return (sp * scaledDensity + 0.5f).toInt()
    }

    fun spToPxInt(sp: Int): Int = spToPx(sp.toFloat())

    fun isBackgroundLight(view: View?): Boolean {
        val background = view?.background
        val colorToCheck = (background as? ColorDrawable)?.color

        // A null view, or a background that is not a ColorDrawable, counts as light. Pure white
        // has luminance 1.0 and is light; pure black has 0.0 and is not.
        return colorToCheck?.let(this::isLightColor) ?: true
    }

    fun isLightColor(color: Int): Boolean {
        return ColorUtils.calculateLuminance(color) >= 0.5
    }

    fun getVersionName(): String {
        return AppInfo.getVersionName()
    }

    fun runDelayed(runnable: Runnable, delayMillis: Long) {
        // Only a zero delay on the main thread runs inline. Every other call, including a zero
        // delay from a background thread, is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()
            && delayMillis == 0L
        ) {
            runnable.run()
        } else {
            mainHandler.value.postDelayed(runnable, delayMillis)
        }
    }

    fun setLightStatusBar(window: Window?, lightStatusBar: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && window != null) {
            val decorView = window.decorView
            val flags = decorView.systemUiVisibility
            decorView.systemUiVisibility = if (lightStatusBar) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }

    fun setLightStatusBarForView(view: View?, lightStatusBar: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The context is unwrapped only one ContextWrapper level deep. An Activity nested
            // deeper leaves the window null, so nothing changes.
            val activity = view?.context as? Activity
                ?: (view?.context as? ContextWrapper)?.baseContext as? Activity

            setLightStatusBar(activity?.window, lightStatusBar)
        }
    }

    fun setLightNavigationBar(view: View?, lightNavigationBar: Boolean) {
        val decor = view ?: return

        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (lightNavigationBar) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun requestFocusSafely(view: View) {
        view.requestFocus()
        // The keyboard is shown once the window has focus. The listener removes itself after the
        // first focused callback, so it runs once.
        if (view.hasWindowFocus()) {
            showKeyboard(view)
        } else {
            view.viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
                override fun onWindowFocusChanged(hasFocus: Boolean) {
                    // A focus-loss callback is ignored and leaves the listener registered.
                    if (hasFocus) {
                        showKeyboard(view)
                        view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                    }
                }
            })
        }
    }

    fun showKeyboard(view: View) {
        ViewHelper.showKeyboard(view)
    }

    fun hideKeyboard(view: View) {
        ViewHelper.hideKeyboard(view)
    }
}
