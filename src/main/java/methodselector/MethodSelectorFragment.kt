/*
 * Shows a list of verification methods that a presenter fills. The fragment attaches itself as the
 * presenter's view once its list and progress views are found. Each state the presenter sets then
 * toggles the spinner and replaces the list's rows. When the view is destroyed, the presenter is
 * detached and the spinner reference dropped, so no state reaches a view that is gone.
 */
package methodselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.model.DialogListener
import app.feature.FeaturePresenter
import app.feature.FeatureView
import app.feature.UiState
import res.IdRes
import res.LayoutIds

/**
 * The verification-method list: shows [FeaturePresenter]'s state with [MethodSelectorAdapter]. Row
 * taps go to the parent fragment or the activity, whichever is a [DialogListener].
 */
class MethodSelectorFragment : Fragment(), FeatureView {
    private val presenter = FeaturePresenter()
    private val adapter = MethodSelectorAdapter()
    private var progress: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.method_selector_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (parentFragment as? DialogListener ?: activity as? DialogListener)?.let(adapter::setListener)
        view.findViewById<RecyclerView>(IdRes.method_selector_list).also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        progress = view.findViewById(IdRes.method_selector_progress)
        // Attached last, so a state set at once finds the progress view and adapter ready.
        presenter.attach(this)
    }

    override fun onDestroyView() {
        presenter.detach()
        progress = null
        super.onDestroyView()
    }

    override fun setState(state: UiState) {
        progress?.visibility = if (state.loading) View.VISIBLE else View.GONE
        adapter.submitList(state.data)
    }
}
