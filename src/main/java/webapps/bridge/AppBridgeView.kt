/*
 * Declares what a screen hosting a web app offers to the bridge logic: progress, messages,
 * dialogs, menus, banners, app launching, activity-result listeners, recommendations and event
 * tracking. A few members have default bodies that return false. Implementers must override those
 * to enable banners, stories and favourites. The nested AppPresenter exposes an app's state, data
 * and collaborators, and it calls back into its view for favourite checks.
 */
package webapps.bridge

import story.StoryParams
import launcher.AppLauncher
import routing.BridgeRouter
import app.bridge.OrderBoxHandler
import app.commands.AppCommandHandler
import banner.BannerItem
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.navigation.VkBridgeAnalytics
import elements.WebAppSession
import tracking.AnalyticsTracker
import tracking.PermissionSet
import android.app.Activity
import org.json.JSONObject

interface AppBridgeView {
    fun dismiss()

    fun hideProgress()
    fun showMessage(message: String)
    fun showProgress()
    fun closeScreen()
    fun hideKeyboard()

    fun showAppMenu(application: WebApiApplication, orderInfo: OrderBoxHandler.OrderInfo?)
    /**
     * The list may contain null entries.
     */
    fun showApps(apps: List<WebApiApplication?>)

    /**
     * The screen's action menu without the actions the page disabled.
     */
    fun showActionMenu(disabledActions: List<String>)

    /**
     * Results of activities started for the page go to the listeners added here.
     */
    fun addActivityResultListener(listener: activityresult.ActivityResultListener)
    fun removeActivityResultListener(listener: activityresult.ActivityResultListener)
    fun handleResult(result: Boolean): Boolean

    val isInForeground: Boolean
    val resultHandler: (Boolean) -> Unit
    val activity: Activity

    val router: BridgeRouter

    fun showDialog(title: String?, text: String?, buttonText: String?)

    fun openApp(application: WebApiApplication, launchParams: String?)
    /**
     * Unlike openApp, both the application and the order info may be null here.
     */
    fun openAppWithParams(application: WebApiApplication?, orderInfo: OrderBoxHandler.OrderInfo?)
    fun openAppSection(application: WebApiApplication, sectionId: Int)

    fun onRetry()

    fun setSplashState(splashState: Boolean)

    fun showError(error: String)

    fun clear()

    /**
     * Returns false whatever hasQueue is. Only an overriding implementation can return true.
     */
    fun shouldShowBanner(hasQueue: Boolean): Boolean {
        return false
    }


    fun hideBanner()
    fun showBanner(banner: BannerItem)
    fun updateBanner(banner: BannerItem)

    /**
     * Отображение "истории"
     * */
    fun canShowStory(storyBoxData: StoryParams) = false

    fun updateApp(application: WebApiApplication?, itemPosition: Int)

    /**
     * Отправка рекомендации
     * */
    fun sendRecommendation(
        appId: Long,
        withDelay: Boolean,
        onRecommendFinish: (() -> Unit?)? = null,
        onRecommendFailed: ((Boolean) -> Unit?)? = null,
        forceHideOnSuccess: Boolean = true,
        recommended: Boolean = true,
        automatic: Boolean = true
    )

    fun refreshScreen()

    /**
     * AppPresenter.isFavorite delegates here, so unless one of the two is overridden, no app is
     * ever reported as a favourite.
     */
    fun isAppFavorite(appId: Long) = false

    fun setButtonsEnabled(enable: Boolean, isClearAppPick: Boolean)

    fun showConfirmDialog(
        isNegativeConfirmButton: Boolean,
        isOtherFriendsToConfirmDialog: Boolean,
        onConfirmAction: () -> Unit?
    )


    fun trackEvent(eventId: Long, counter: Long, description: String)

    /**
     * Implementations supply state flags, collaborators and the owning view. isFavorite is the
     * only member with a body, and it reads both view and appId.
     */
    interface AppPresenter {
        fun isCompleted(): Boolean
        fun setState(state: AppCommandHandler)
        fun isVisible(): Boolean
        fun isEnabled(): Boolean
        fun setEnabled(it: Boolean)
        fun isLaunchable(): Boolean
        fun isRestricted(): Boolean
        fun isInstalled(): Boolean
        fun isMenuVisible(): Boolean
        fun isActive(): Boolean
        fun isFirstLaunch(): Boolean
        fun refresh()
        fun setSession(session: WebAppSession?)
        fun parseAppId(it: JSONObject): String?

        /**
         * Проверка, является ли приложение избранным.
         */
        fun isFavorite(): Boolean = view.isAppFavorite(appId)
        fun setRefreshing(b: Boolean)

        val settings: WebAppSession
        val navigation: AnalyticsTracker
        val analytics: VkBridgeAnalytics
        val storyBox: AppCommandHandler?
        val appId: Long
        val categoryId: Long?
        val appTitle: String
        val permissions: PermissionSet
        val items: List<*>
        val currentApp: WebApiApplication?
        val application: WebApiApplication
        val launcher: AppLauncher
        val params: Map<*, *>?
        val url: String?
        val view: AppBridgeView

        /**
         * Null clears the title.
         */
        fun setTitle(it: String?)
        fun setLoading(isLoading: Boolean)

    }

    /**
     * Has no members, so implementing it adds only the type.
     */
    interface Marker
}
