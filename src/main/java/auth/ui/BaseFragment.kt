package auth.ui

import analytics.Screen
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.auth.AuthViewProvider
import auth.errors.ErrorViewPresenter

/**
 * Base of the auth screens: creates the screen's presenter, attaches itself to it while the view
 * lives, and shows the presenter's errors, dialogs and toasts.
 */
abstract class BaseFragment<P : AuthPresenter> : Fragment(), AuthView {

    private var presenter: P? = null

    abstract fun createPresenter(savedInstanceState: Bundle?): P

    fun getPresenter(): P = presenter ?: throw IllegalStateException("Presenter is created in onCreate")

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = createPresenter(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getPresenter().attachView(this)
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

    /**
     * The analytics screen this fragment stands for.
     */
    open fun getAuthType(): Screen? = null

    /**
     * The theme colour of the screen's pictures.
     */
    open fun getThemeColor(): Int = 0

    override fun createAuthView(): AuthViewProvider = ErrorViewPresenter(requireContext())

    override fun onLoadingChanged(isLoading: Boolean) = setProgressVisible(isLoading)

    override fun showErrorMessage(message: String) {
        showToast(message)
    }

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
    ) {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveText) { _, _ -> positiveAction?.invoke() }
            .setOnCancelListener { cancelAction?.invoke() }
            .setOnDismissListener { dismissAction?.invoke() }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText) { _, _ -> negativeAction?.invoke() }
        }
        builder.show()
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun setProgressVisible(visible: Boolean) = Unit
}
