/*
 * Converts dp to pixels and reads screen sizes. The dp helpers and screenWidth use the system
 * resources' metrics, while the others read the given context. isWideLayout treats a current width
 * of 600 dp or more as wide. setKeepScreenOn toggles the window flag that stops the screen from
 * sleeping.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.view.WindowManager
import kotlin.math.roundToInt

object DensityUtils {
    private const val WIDE_LAYOUT_MIN_WIDTH_DP = 600

    private val displayMetrics
        get() = Resources.getSystem().displayMetrics

    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, which becomes 28.
     */
    fun dpToPx(dp: Float): Int = (dp * displayMetrics.density).roundToInt()

    fun screenWidth(): Int = displayMetrics.widthPixels

    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    fun isWideLayout(context: Context): Boolean =
        context.resources.configuration.screenWidthDp >= WIDE_LAYOUT_MIN_WIDTH_DP

    fun setKeepScreenOn(activity: Activity, keepOn: Boolean) {
        if (keepOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
