/*
 * Shows an action sheet that asks the user to confirm a subscription to a web app, listing the
 * level title, the price in votes and a commentary whose final part is bold. Instances must come
 * from create(), which sets every lateinit field before content is built; a directly constructed
 * sheet throws on first use of those fields. Confirming sets confirmed and calls onConfirm. Each
 * dismissal calls onDismiss only when the sheet was not confirmed, then resets the flag.
 */
package app.dialog2

import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.extensions.getQuantityStringFormatted
import app.sheet.ActionSheetDialog
import app.subscription.SubscriptionInfo
import com.vk.core.ui.themes.VKPlaceholderView
import com.vk.superapp.api.dto.app.WebApiApplication

class SubscriptionConfirmSheet : ActionSheetDialog() {
    private lateinit var onConfirm: () -> Unit
    private lateinit var onDismiss: () -> Unit
    /**
     * Set by onConfirmed and read by handleDismiss, so closing after a confirmation does not also
     * report a dismissal.
     */
    private var confirmed: Boolean = false

    private lateinit var subscriptionInfo: SubscriptionInfo
    private lateinit var webApp: WebApiApplication

    private lateinit var onPaymentSettings: () -> Unit

    /**
     * The listener is registered at construction, so it is already in place when the sheet is
     * shown.
     */
    init {
        setListener(object : ActionSheetDialog.ActionListener {
            override fun onConfirmed() {
                confirmed = true
                onConfirm.invoke()
            }

            // Skipping closes the sheet, and the dismissal reports it.
            override fun onSkipped() {}
        })
    }

    companion object {
        /**
         * This is the only path that fills the lateinit callbacks and data; it returns the sheet
         * ready to show.
         */
        fun create(
            webApp: WebApiApplication,
            subscriptionInfo: SubscriptionInfo,
            onConfirm: () -> Unit,
            onDismiss: () -> Unit,
            onPaymentSettings: () -> Unit
        ): SubscriptionConfirmSheet = SubscriptionConfirmSheet().apply {
            this.webApp = webApp
            this.subscriptionInfo = subscriptionInfo
            this.onConfirm = onConfirm
            this.onDismiss = onDismiss
            this.onPaymentSettings = onPaymentSettings
        }
    }

    override fun createMainContent(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.bll_sheet_subscription_confirm, null, false)

        val avatar = view.findViewById<VKPlaceholderView>(R.id.bll_sheet_confirm_avatar)
        val level = view.findViewById<TextView>(R.id.bll_sheet_confirm_level)
        val price = view.findViewById<TextView>(R.id.bll_sheet_confirm_price)
        val commentary = view.findViewById<TextView>(R.id.bll_sheet_confirm_commentary)

        // The dismiss listener is attached while content is built, so every close after that,
        // including the one after confirming, goes through handleDismiss.
        setOnDismissListener {
            handleDismiss(it)
        }

        // votes is the plural-formatted vote count; periodDays below uses its own plural resource
        // for the period length.
        val votes = requireContext().getQuantityStringFormatted(
            R.plurals.exchange_all_money_one,
            subscriptionInfo.votes
        )
        val periodDays = requireContext().getQuantityStringFormatted(
            R.plurals.exchange_all_money_many,
            subscriptionInfo.periodDays
        )
        // The bold range is counted back from the end of the text, not found by searching for the
        // values. For example, with a 60-character text and 8 plus 7 characters of values,
        // firstPart is 15, so the span runs from 42 up to but not including 59.
        val firstPart = votes.length + periodDays.length
        // Both templates take the app title, votes and period; hasSubscription selects the variant
        // for an app that already offers a subscription.
        val rawCommentary = requireContext().getString(
            if (webApp.hasSubscription) {
                R.string.exchange_all_subscription_level_available
            } else {
                R.string.exchange_all_subscription_level
            },
            webApp.title,
            votes,
            periodDays
        )
        val spannable = SpannableStringBuilder(rawCommentary)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            rawCommentary.length - firstPart - 3,
            rawCommentary.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        commentary.text = spannable
        level.text = subscriptionInfo.title
        // The price line reuses the same formatted votes string that appears in the commentary.
        price.text = votes
        avatar.contentDescription = webApp.title
        return view
    }

    override fun getTitle(): String = getString(R.string.vk_create_subscription_confirm)

    override fun getCancelButtonText(): String = getString(R.string.vk_create_subscription_dismiss)

    override fun hasCancelButton(): Boolean = true

    private fun handleDismiss(di: DialogInterface) {
        if (!confirmed) onDismiss.invoke()
        // Resetting lets a later dismissal of this same instance be reported again.
        confirmed = false
    }
}
