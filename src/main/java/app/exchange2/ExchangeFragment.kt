/*
 * Shows the account-exchange screen: a list of users followed by an add-account row, driven by
 * ExchangePresenter. The presenter is built from the arguments that createArgs writes.
 * onViewCreated wires the views, the adapter and the scroll listener before attaching to the
 * presenter. The presenter then drives the screen through the ExchangeLoginView methods, which
 * forward to the adapter or the progress dialog. As the content scrolls, the toolbar title fades
 * in over the main title.
 */
package app.exchange2

import analytics.Screen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.dependency.ExchangeDependency
import app.di.resolveDependency
import app.dialog.ProgressDialogWrapper
import app.extensions.getBoundsOnScreen
import app.extensions.makeVisible
import app.extensions.toArrayList
import app.mvp.MvpView
import app.scope.scopeOf
import auth.ui.BaseAuthImageFragment
import com.vk.auth.ui.VkAuthToolbar
import exchange.ExchangeLoginView
import kotlin.math.min
import users.ExchangeUser

internal class ExchangeFragment : BaseAuthImageFragment<ExchangePresenter>(), ExchangeLoginView, MvpView {

    /**
     * These lateinit fields are assigned in onViewCreated, so a view callback that arrives earlier
     * would throw.
     */
    private lateinit var userAdapter: ExchangeUserAdapter
    private lateinit var recycler: RecyclerView
    private lateinit var scrollView: NestedScrollView
    private lateinit var dialogHolder: ProgressDialogWrapper
    private lateinit var title: TextView
    private lateinit var titleToolbar: TextView
    private lateinit var closeIconView: ImageView

    /**
     * The list is rebuilt from users alone, and position is ignored.
     */
    override fun setUsers(users: List<ExchangeUser>, position: Int) = userAdapter.replaceUsers(users)

    override fun getExchangeType() = Screen.MULTI_ACC_ADD_ACCOUNT

    override fun updateUser(user: ExchangeUser) = userAdapter.updateUser(user)

    /**
     * Has no effect on this screen, and onLoadingChanged below is likewise a no-op.
     */
    override fun onUsersUpdated(users: List<ExchangeUser>, position: Int) = Unit

    override fun setProgressVisible(visible: Boolean) =
        if (visible) dialogHolder.show() else dialogHolder.dismiss()

    override fun onLoadingChanged(loading: Boolean) = Unit

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View = layoutInflater.inflate(R.layout.vk_auth_fragment_exchange_system_accounts, viewGroup, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        setAuthToolbar(view.findViewById<VkAuthToolbar>(R.id.vk_auth_toolbar))
        closeIconView = view.findViewById(R.id.close_icon)
        title = view.findViewById(R.id.exchange_title)
        titleToolbar = view.findViewById(R.id.exchange_title_toolbar)
        recycler = view.findViewById(R.id.exchange_users)
        scrollView = view.findViewById(R.id.scroll_view)
        val linearLayout = view.findViewById<LinearLayout>(R.id.linear_layout)
        dialogHolder = ProgressDialogWrapper(requireContext())

        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // With no item animator, notifyItemChanged from updateUser redraws a row without a change
        // animation.
        recycler.itemAnimator = null
        // The adapter only reports add-account taps, and these go straight to the presenter.
        userAdapter = ExchangeUserAdapter(object : ExchangeUserAdapter.Callback {
            override fun onAddAccount() {
                getPresenter().onAddAccountClick()
            }
        })

        scrollView.setOnScrollChangeListener { scrolledView: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            onScrollChanged(
                scrolledView,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        }

        // The close icon is shown and wired only when createArgs was given showCloseButton true,
        // and a tap then acts as a back press.
        if (arguments?.getBoolean("showCloseButton") == true) {
            closeIconView.makeVisible()
            closeIconView.setOnClickListener { clickedView: View -> onCloseClick(clickedView) }
        }

        recycler.adapter = userAdapter

        // Attaching comes last, so any view call the presenter makes on attach finds the adapter,
        // dialog and views already set.
        getPresenter().attachView(this)
        // Sets the initial toolbar title alpha before any scrolling has happened.
        updateTitleAlpha()
    }

    private fun onCloseClick(view: View) {
        activity?.onBackPressed()
    }

    private fun onScrollChanged(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        updateTitleAlpha()
    }

    override fun createPresenter(bundle: Bundle?): ExchangePresenter {
        // Throws if the fragment has no arguments or lacks the userToHideKey list that createArgs
        // stores.
        val users: List<ExchangeUser> = requireArguments().getParcelableArrayList<ExchangeUser>("userToHideKey")!!

        return ExchangePresenter(
            scopeOf(this),
            resolveDependency(null, ExchangeDependency::class),
            users
        )
    }

    // Fades in the toolbar title as the main title scrolls under the toolbar.
    private fun updateTitleAlpha() {
        val boundsOnScreen = titleToolbar.getBoundsOnScreen()
        val boundsOnScreen2 = title.getBoundsOnScreen()
        // Example: toolbar title bottom at 200, main title top at 176 and a toolbar title height
        // of 48 give alpha (200 - 176) / 48 = 0.5, while a top at 140 gives 1.25, which is capped
        // to 1.
        if (boundsOnScreen2.top < boundsOnScreen.bottom) {
            val toolbarHeight = titleToolbar.height.toFloat()
            titleToolbar.alpha = min(((boundsOnScreen.bottom - boundsOnScreen2.top) / toolbarHeight), 1.0f)
        } else {
            // The main title is fully below the toolbar title's bottom edge, so the toolbar title
            // is hidden.
            titleToolbar.alpha = 0.0f
        }
    }

    companion object {
        /**
         * These keys must match the ones read in onViewCreated and createPresenter.
         */
        fun createArgs(usersToHide: List<ExchangeUser>, showCloseButton: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putParcelableArrayList("userToHideKey", usersToHide.toArrayList())
            bundle.putBoolean("showCloseButton", showCloseButton)
            return bundle
        }
    }
}
