/*
 * Connects a fragment's view to the window insets flow and recolours the system bars from the
 * fragment's view background. setupWindowInsets installs a listener that passes each inset rect to
 * KeyboardInsetsTracker. refreshBars and onVisibilityChanged read the background lightness once
 * and pass it to updateStatusBar and updateNavigationBar, which subclasses may override.
 */
package app.vk.auth

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowInsets
import androidx.fragment.app.Fragment

/**
 * Хост для управления системными барами и клавиатурой
 */
open class SystemBarsController(
    protected val fragment: Fragment
) {

    fun setupWindowInsets(view: View) {
        view.setOnApplyWindowInsetsListener { _, insets ->
            handleWindowInsets(insets)
            // Calling the view's own onApplyWindowInsets keeps the default handling. With
            // fitsSystemWindows set, that handling pads the view by the insets. The original
            // insets are then returned.
            view.onApplyWindowInsets(insets)
            insets
        }
        view.fitsSystemWindows = true
        view.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * Вызывается только тогда, когда меняются инсеты
     */
    protected open fun handleWindowInsets(insets: WindowInsets): Rect {
        val rect = Rect(
            insets.systemWindowInsetLeft,
            insets.systemWindowInsetTop,
            insets.systemWindowInsetRight,
            insets.systemWindowInsetBottom
        )
        // Only the system window insets are kept. A bottom value above 100 dp here marks the
        // keyboard as visible in the tracker.
        return updateKeyboardInsets(rect)
    }

    /**
     * Обновляет состояние клавиатуры через общий трекер
     */
    protected fun updateKeyboardInsets(insets: Rect): Rect {
        KeyboardInsetsTracker.onInsetsChanged(insets)
        return insets
    }

    open fun updateStatusBar(isBackgroundLight: Boolean) {
        setLightNavigationBar(isBackgroundLight)
        // Nothing happens to the window colour when fragment.activity or its window is null.
        fragment.activity?.window?.let { window ->
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    open fun updateNavigationBar(isBackgroundLight: Boolean) {
        setLightStatusBar(isBackgroundLight)
        fragment.activity?.window?.let { window ->
            fragment.view?.background?.let { background ->
                (background as? ColorDrawable)?.color?.let { color ->
                    window.navigationBarColor = color
                    window.setBackgroundDrawable(ColorDrawable(color))
                }
            }
        }
    }

    protected fun setLightStatusBar(isLight: Boolean) {
        ViewUtils.setLightStatusBarForView(fragment.view, isLight)
    }

    protected fun setLightNavigationBar(isLight: Boolean) {
        ViewUtils.setLightNavigationBar(fragment.view, isLight)
    }

    /**
     * Обновляет системные бары при изменении видимости фрагмента
     */
    fun onVisibilityChanged(isVisible: Boolean) {
        // Bars are refreshed only when the fragment becomes hidden. Becoming visible does nothing
        // here.
        if (!isVisible) {
            val isBackgroundLight = ViewUtils.isBackgroundLight(fragment.view)
            updateStatusBar(isBackgroundLight)
            updateNavigationBar(isBackgroundLight)
        }
    }

    /**
     * Принудительно обновляет системные бары
     */
    fun refreshBars() {
        val isBackgroundLight = ViewUtils.isBackgroundLight(fragment.view)
        updateStatusBar(isBackgroundLight)
        updateNavigationBar(isBackgroundLight)
        // Requesting insets again re-runs the listener installed by setupWindowInsets, if there is
        // one, so the keyboard tracker gets a fresh rect.
        fragment.view?.requestApplyInsets()
    }
}
