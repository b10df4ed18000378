/*
 * Drives the action menu bottom sheet for the current app, keeping its own copy of each state
 * value and forwarding every change to a BottomSheetPresenter built in init. The init block seeds
 * the favorite, recommended, notifications, header, scroll and restriction values from the
 * delegate's current app, then wires an action listener into the OnboardingAdapter. show must run
 * before any action is tapped, because it stores the context the listener needs and fills the
 * adapter from the presenter's rows; until then taps are ignored. Sheet shown and hidden events
 * are relayed back to the presenter through sheetListener.
 */
package app.onboarding

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import androidx.fragment.app.FragmentActivity
import app.R
import app.extensions.getActivity
import app.menu.SheetCallback
import app.menu.SheetContract
import app.scroll.ScrollState
import app.sheet.BottomSheetFragment
import com.vk.core.ui.bottomsheet.internal.ModalBottomSheetBehavior
import webapps.bridge.AppBridgeView.AppPresenter

class AppBottomSheetPresenter(
    private val delegate: AppPresenter,
    flag: Boolean,
    callback: SheetCallback,
    secondFlag: Boolean
) : SheetContract, ModalBottomSheetBehavior.DragChecker {

    companion object
    val presenter: BottomSheetPresenter
    private var favorite: Boolean? = null
    private var recommended: Boolean? = null
    private var notificationsEnabled: Boolean? = null
    private var expanded: Boolean = false
    private var scrollable: Boolean = false
    private var hasHeader: Boolean = false
    private var items: List<Any>? = null
    private var sheet: BottomSheetFragment? = null
    private var pendingDialog: Dialog? = null
    private val sheetListener: app.sheet.SheetDialogFragment.VisibilityListener =
        object : app.sheet.SheetDialogFragment.VisibilityListener {
            override fun onShown() {
                this@AppBottomSheetPresenter.presenter.show()
            }

            override fun onHidden() {
                this@AppBottomSheetPresenter.presenter.hide()
            }
        }
    private var scrollState: ScrollState = ScrollState.CAN_SCROLL_BOTTOM
    private var context: Context? = null
    private var restricted: Boolean = false
    private val adapter: OnboardingAdapter

    init {
        this.scrollable = delegate.isInstalled()
        this.hasHeader = delegate.currentApp?.hasHeader ?: false
        this.favorite = delegate.currentApp?.isFavorite
        this.recommended = delegate.currentApp?.isRecommended
        this.notificationsEnabled = delegate.currentApp?.areNotificationsEnabled
        // The double negation maps a null app or a null flag to true, so restricted is false only
        // when isRestricted is exactly false: true gives true, false gives false, null gives true.
        this.restricted = (delegate.currentApp?.isRestricted?.not() ?: false).not()
        this.presenter = BottomSheetPresenter(delegate, callback, flag, secondFlag)
        val actionListener = object : ActionListener {
            override fun onAction(action: MenuAction, rect: Rect) {
                // Taps are dropped until show has stored a context, and also when that context has
                // no activity.
                val context = context ?: return
                context.getActivity() ?: return
                pendingDialog
                // Confirmation is asked only when restricted is set and recommended is exactly
                // false, so a null recommended value skips the dialog; only the two recommendation
                // actions take this path.
                if (restricted && recommendedValue() == false &&
                    (action == MenuAction.ADD_TO_RECOMMENDATION || action == MenuAction.REMOVE_FROM_RECOMMENDATION)
                ) {
                    // Confirmed, the action goes on to the presenter.
                    val confirm = ActionInvoker(this@AppBottomSheetPresenter, action)
                    // OK runs the ActionInvoker, which sends the action to the presenter, while
                    // cancel just closes the dialog and the action is dropped; the return keeps
                    // the action from being handled before the user answers.
                    pendingDialog = AlertDialog.Builder(context)
                        .setMessage(R.string.action_menu_recommend_confirm)
                        .setPositiveButton(android.R.string.ok) { _, _ -> confirm() }
                        .setNegativeButton(android.R.string.cancel, null)
                        .show()
                    return
                }
                // On the direct path the stored dialog reference is cleared before the action is
                // handled.
                pendingDialog = null
                presenter.handleAction(action)
            }
        }
        this.adapter = OnboardingAdapter(this.presenter, object : AdapterCallbacks {}, actionListener)
    }

    /**
     * Shows the sheet over context's activity, listing the presenter's rows without the actions
     * the page disabled.
     */
    fun show(context: Context, disabledActions: List<String>) {
        // Stored first because the action listener reads it on every tap.
        this.context = context
        // Rows are built by the presenter from disabledActions before the sheet exists, so the
        // list is filled when the sheet appears.
        adapter.setItems(presenter.buildItems(disabledActions))
        val sheet = BottomSheetFragment()
        sheet.options.list = adapter
        sheet.options.expanded = presenter.isExpanded
        sheet.listener = sheetListener
        // The activity behind context must be a FragmentActivity, since its support fragment
        // manager hosts the sheet under SHEET_TAG.
        sheet.show((context.getActivity() as FragmentActivity).supportFragmentManager, SHEET_TAG)
        // Kept so dismiss can close this sheet; dismiss does nothing before show.
        this.sheet = sheet
    }

    override fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
        this.presenter.setScrollable(scrollable)
    }

    /**
     * Because && binds tighter than ||, any direction other than 3 returns true. For direction 3
     * each state adds a rule: with the starting CAN_SCROLL_BOTTOM an offset of -0.2 allows the
     * drag while 0.0 or more refuses it, CAN_SCROLL_TOP needs an offset of at least 0, and
     * CAN_SCROLL_BOTH refuses the drag.
     */
    override fun canDrag(direction: Int, slideOffset: Float): Boolean {
        val isUp = direction == 3
        val state = scrollState
        return (state != ScrollState.CAN_SCROLL_TOP || !(slideOffset < 0.0f)) &&
            (state != ScrollState.CAN_SCROLL_BOTTOM || !(slideOffset >= 0.0f)) &&
            state != ScrollState.CAN_SCROLL_BOTH || !isUp
    }

    /**
     * A null value is stored locally but not forwarded, so the presenter keeps its last non-null
     * value; setRecommended and setNotificationsEnabled follow the same rule.
     */
    override fun setFavorite(favorite: Boolean?) {
        this.favorite = favorite
        if (favorite != null) {
            this.presenter.setFavorite(favorite)
        }
    }

    override fun setRecommended(recommended: Boolean?) {
        this.recommended = recommended
        if (recommended != null) {
            this.presenter.setRecommended(recommended)
        }
    }

    override fun dismiss() {
        this.sheet?.dismissSheet()
    }


    override fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        this.presenter.setExpanded(expanded)
    }

    override fun setHasHeader(hasHeader: Boolean) {
        this.hasHeader = hasHeader
        this.presenter.setHasHeader(hasHeader)
    }

    override fun setItems(items: List<Any>) {
        this.items = items
        this.presenter.setItems(items)
    }

    override fun setNotificationsEnabled(notificationsEnabled: Boolean?) {
        this.notificationsEnabled = notificationsEnabled
        if (notificationsEnabled != null) {
            this.presenter.setNotificationsEnabled(notificationsEnabled)
        }
    }

    /**
     * Read by the action listener to decide whether a recommendation change needs confirmation.
     */
    fun recommendedValue(): Boolean? {
        return recommended
    }
}

private const val SHEET_TAG = "app_action_menu"
