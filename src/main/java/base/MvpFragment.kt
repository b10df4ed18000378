package base

import analytics.Screen
import android.os.Bundle
import android.view.View
import auth.ui.BaseFragment
import com.vk.auth.ui.carousel.UserCarouselView
import res.R
import users.ExchangeUser

/**
 * Base of the screens that offer the saved accounts in a carousel: binds the carousel and the
 * continue button to the presenter, and attaches the presenter once the screen has bound its
 * views.
 */
abstract class MvpFragment<P : BasePresenter<*>> : BaseFragment<P>(), LoginView {

    /** The analytics screen the flow starts at here. */
    abstract val startFlow: Screen

    internal lateinit var userCarousel: UserCarouselView

    override fun getAuthType(): Screen? = startFlow

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = getPresenter()
        userCarousel = view.findViewById(R.id.user_carousel)
        userCarousel.initUserCallbacks(true, presenter::onUserClick, presenter::onUserDeleteClick)
        getContinueButton()?.setOnClickListener { presenter.onContinueClick() }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        getPresenter().attachView(this)
    }

    override fun setUsers(users: List<ExchangeUser>, position: Int) {
        userCarousel.setUsers(users, position)
        getContinueButton()?.isEnabled = users.isNotEmpty()
        updateAccountLabel(users, position)
    }

    override fun setLoading(loading: Boolean) {
        getContinueButton()?.isEnabled = !loading
        setProgressVisible(loading)
    }

    override fun onLoadingChanged(loading: Boolean) = setLoading(loading)

    override fun setProgressVisible(visible: Boolean) = super<BaseFragment>.setProgressVisible(visible)
}
