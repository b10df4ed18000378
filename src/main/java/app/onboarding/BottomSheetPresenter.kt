package app.onboarding

import app.R
import app.menu.SheetCallback
import com.vk.superapp.api.dto.app.WebApiApplication
import webapps.bridge.AppBridgeView.AppPresenter

/**
 * What a mini app's action-menu sheet lists: the app's header, its actions in a row and the
 * recommended apps, and where a picked action goes.
 */
class BottomSheetPresenter(
    private val delegate: AppPresenter,
    private val callback: SheetCallback,
    private val compact: Boolean,
    expanded: Boolean
) : OnboardingListener {

    /** Whether the sheet is on screen. */
    var isShown = false
        private set
    var isExpanded = expanded
        private set
    private var hasHeader = delegate.currentApp?.hasHeader ?: false
    private var recommended = delegate.currentApp?.isRecommended ?: false
    private var recommendations: List<Recommendation>? = null

    override fun isCompact() = compact

    fun show() {
        isShown = true
    }

    fun hide() {
        isShown = false
    }

    /** The menu offers no scrolling, favourites or notifications setting: these change nothing shown. */
    fun setScrollable(scrollable: Boolean) {}

    fun setFavorite(favorite: Boolean) {}

    fun setNotificationsEnabled(notificationsEnabled: Boolean) {}

    fun setRecommended(recommended: Boolean) {
        this.recommended = recommended
    }

    fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
    }

    fun setHasHeader(hasHeader: Boolean) {
        this.hasHeader = hasHeader
    }

    /** The recommended apps; the section lists each with its icon and title. */
    fun setItems(items: List<Any>) {
        recommendations = items.filterIsInstance<WebApiApplication>()
            .map { Recommendation.Item(it.iconUrl(ICON_SIZE), it.title) }
    }

    fun handleAction(action: MenuAction) {
        callback.onAction(action)
    }

    /** The sheet's rows, without the actions whose keys the page disabled. */
    fun buildItems(disabledActions: List<String>): List<OnboardingItem> {
        val app = delegate.currentApp
        val recommend = if (recommended) {
            MenuAction.REMOVE_FROM_RECOMMENDATION
        } else {
            MenuAction.ADD_TO_RECOMMENDATION
        }
        val actions = listOf(MenuAction.SHARE, MenuAction.COPY_LINK, recommend)
            .filter { it.key !in disabledActions }
        return listOfNotNull(
            app?.takeIf { hasHeader }?.let { OnboardingItem.Header(it.title, it.iconUrl(ICON_SIZE).orEmpty(), false) },
            OnboardingItem.HorizontalActions(actions),
            recommendations?.let {
                OnboardingItem.Recommendations(delegate.view.activity.getString(R.string.action_menu_recommendations), it)
            }
        )
    }

    companion object {
        private const val ICON_SIZE = 96
    }
}
