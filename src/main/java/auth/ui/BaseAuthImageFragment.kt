/*
 * Base fragment that finds the image view with id image once its view is created, keeps it for
 * subclasses and tints it with the theme colour.
 */
package auth.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import auth.resources.R
import app.extensions.getThemeColor

abstract class BaseAuthImageFragment<P : AuthPresenter> : BaseFragment<P>() {
    protected var imageView: ImageView? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A layout without that id yields null, which leaves imageView null and skips the tint.
        val imageView: ImageView? = view.findViewById<View>(R.id.image) as ImageView?
        this.imageView = imageView
        // The screen's logo takes the theme colour.
        imageView?.setColorFilter(getThemeColor())
    }

    /**
     * Read from the theme attribute on each call, and requireContext throws if the fragment is not
     * attached.
     */
    override fun getThemeColor(): Int {
        val requireContext = requireContext()
        return requireContext.getThemeColor(R.attr.theme_color)
    }
}
