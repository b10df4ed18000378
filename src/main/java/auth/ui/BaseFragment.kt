package auth.ui

import analytics.Screen
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.auth.AuthViewProvider
import auth.R
import com.vk.auth.ui.VkAuthToolbar

/**
 * Base of the auth screens: creates the screen's presenter and shows its errors, dialogs and
 * toasts. Each screen attaches itself to the presenter once its views are bound, at the end of its
 * onViewCreated; the presenter lets it go with the view.
 */
abstract class BaseFragment<P : AuthPresenter> : Fragment(), AuthView {

    private var presenter: P? = null

    abstract fun createPresenter(savedInstanceState: Bundle?): P

    fun getPresenter(): P = presenter ?: throw IllegalStateException("Presenter is created in onCreate")

    /** The screen's toolbar, if its layout has one. */
    protected var toolbar: VkAuthToolbar? = null

    /** The screen's scrolling content, if the screen scrolls. */
    protected var nestedScrollView: NestedScrollView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.vk_auth_toolbar)
    }

    /**
     * Once the screen's views are bound: the toolbar's navigation button leaves the screen.
     */
    open fun initViews() {
        toolbar?.setNavigationOnClickListener { requireActivity().onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = createPresenter(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        presenter?.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (presenter?.onActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun inflateView(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int): View =
        inflater.inflate(layoutId, container, false)

    fun inflateContent(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int): View =
        inflateView(inflater, container, layoutId)

    /**
     * Inflates the layout into the screen's scrolling content, so that the whole screen can still
     * be reached with the keyboard up.
     */
    fun inflateWithScroll(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int): View {
        val scrollView = NestedScrollView(inflater.context)
        scrollView.addView(inflateView(inflater, scrollView, layoutId))
        nestedScrollView = scrollView
        return scrollView
    }

    /**
     * The screen's continue button, if its layout has one.
     */
    fun getContinueButton(): View? = view?.findViewById(R.id.continue_btn)

    /**
     * The analytics screen this fragment stands for.
     */
    open fun getAuthType(): Screen? = null

    /**
     * The theme colour of the screen's pictures.
     */
    open fun getThemeColor(): Int = 0

    /**
     * Dialogs, toasts and progress are shown by the delegate over this fragment's activity.
     */
    private val dialogDelegate by lazy { object : AuthDialogDelegate(requireActivity()) {} }

    override fun createAuthView(): AuthViewProvider = dialogDelegate.createAuthView()

    override fun onLoadingChanged(isLoading: Boolean) = setProgressVisible(isLoading)

    override fun showErrorMessage(message: String) = dialogDelegate.showErrorMessage(message)

    override fun showDialog(
        title: String,
        message: String,
        positiveText: String,
        positiveAction: (() -> Unit)?,
        negativeText: String?,
        negativeAction: (() -> Unit)?,
        cancelable: Boolean,
        cancelAction: (() -> Unit)?,
        dismissAction: (() -> Unit)?
    ) = dialogDelegate.showDialog(
        title, message, positiveText, positiveAction, negativeText, negativeAction, cancelable, cancelAction, dismissAction
    )

    override fun showToast(message: String) = dialogDelegate.showToast(message)

    override fun setProgressVisible(visible: Boolean) = dialogDelegate.setProgressVisible(visible)

    /**
     * The screen's toolbar: its back button leaves the screen.
     */
    fun setAuthToolbar(toolbar: VkAuthToolbar) {
        toolbar.setNavigationIconVisible(true)
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
    }
}
