/*
 * A View callback that ignores the view, shows the browser's progress indicator, then refreshes
 * the browser.
 */
package browser.controllers

import android.view.View
import com.vk.superapp.browser.ui.BrowserFragment

class ShowBrowserViewAction(
    private val browser: BrowserFragment
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        browser.setProgressVisible(true)
        browser.refreshBrowser()
    }
}
