/*
 * Starts a phone validation flow shown in bottom sheets and ties its lifetime to a
 * VerificationSession. Both public entry points go through startVerification, which builds the
 * session, a router, a presenter and a view, then lets a caller-supplied lambda make the
 * presenter's first call. The session shares its CompositeDisposable with the presenter and its
 * dialog shower with the view, so finishing it disposes the presenter's subscriptions and
 * dismisses the sheets it tracks. Cancel and error events reach the session through an AuthLib
 * listener that is registered at construction and removed in finish; they decide whether the
 * session closes or shows a success sheet.
 */
package app.auth

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.auth.core.AuthLib
import app.auth.core.AuthListener
import app.auth.di.AuthDependencies
import app.disposables.Disposable
import app.extensions.getTintedDrawableFromAttr
import app.logging.AppLogger
import app.phone.PhoneValidationContract
import app.phone.PhoneValidationPresenterImpl
import app.phone.PhoneValidationViewImpl
import app.phone.ValidationFlow
import app.res.AttrRes
import app.res.DrawableRes
import app.res.StringRes
import app.sheet.BottomSheetFragment
import app.sheet.style.applyDefaults
import app.theme.ContextHelper
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

class PhoneValidationManager {
    /**
     * Starts the flow from an already known PhoneVerificationInfo by passing it to
     * presenter.onResult. Cancellable defaults to isForced. The returned Disposable is the
     * session, and calling finish on it ends the flow.
     */
    fun verifyUserPhone(
        activity: FragmentActivity,
        info: PhoneVerificationInfo,
        isForced: Boolean,
        isCancellable: Boolean = isForced,
        verifyMessage: CharSequence = activity.getString(StringRes.phone_validation_confirmation_subtitle),
        onValidationFinished: () -> Unit = {}
    ): Disposable {
        AppLogger.log("[PhoneValidationManager] verifyUserPhone, info=" + info)
        return startVerification(
            activity,
            verifyMessage,
            isCancellable,
            { presenter -> presenter.onResult(info, isForced) },
            onValidationFinished
        )
    }

    /**
     * Starts the flow by having the presenter send a request itself, with skipSeconds passed
     * through unchanged (null when not given). Cancellable defaults to newbie here, not to
     * isForced.
     */
    fun verifyUserPhoneAuth(
        activity: FragmentActivity,
        isForced: Boolean,
        newbie: Boolean,
        isCancellable: Boolean = newbie,
        verifyMessage: CharSequence = activity.getString(StringRes.phone_validation_confirmation_subtitle),
        skipSeconds: Long? = null
    ): Disposable {
        AppLogger.log("[PhoneValidationManager] verifyUserPhone, isAuth=" + isForced)
        // A no-op callback is passed, so this entry point gives callers no notification when
        // validation finishes.
        val realOnValidationFinished: () -> Unit = {}
        return startVerification(
            activity,
            verifyMessage,
            isCancellable,
            { presenter -> presenter.onSendRequest(isForced, skipSeconds, newbie) },
            realOnValidationFinished
        )
    }

    /**
     * Owns one verification flow: its Rx subscriptions, the sheets shown for it and its AuthLib
     * listener. The activity is held weakly, so success sheets are skipped once the activity has
     * been collected.
     */
    class VerificationSession(
        private val activity: WeakReference<Activity>,
        private val cancellable: Boolean,
        private val onValidationFinished: () -> Unit
    ) : Disposable {
        /**
         * Handed to the presenter in startVerification. finish disposes it, which also cancels the
         * presenter's pending work.
         */
        val subscriptions: CompositeDisposable = CompositeDisposable()

        /**
         * The set is backed by a WeakHashMap, so a sheet that is garbage collected leaves the set
         * without being dismissed. The initial capacity is 2.
         */
        private val dialogs = Collections.newSetFromMap(WeakHashMap<BottomSheetFragment, Boolean>(2))
        /**
         * Passed to the view, so every sheet the view opens goes through showDialog and is tracked
         * for dismissal.
         */
        val dialogShower: (BottomSheetFragment.SheetDialogBuilder, String) -> Unit = { dialog, tag ->
            showDialogForSession(dialog, tag)
        }
        /**
         * The state only moves forward. finish takes it from 0 to 1 to 2, and its finally block
         * sets 2 even if a teardown step throws.
         */
        private var state = 0 // 0 = init, 1 = closing, 2 = closed

        private val listener = object : AuthListener {
            override fun onCancel(reason: AuthCancelReason) {
                // API only closes the open sheets; the session keeps running and no callback is
                // made. UNLINK closes the sheets, queues the unbind success sheet and calls back.
                // Any other reason finishes the whole session and calls back.
                when (reason) {
                    AuthCancelReason.API -> {
                        dismissDialogs()
                    }
                    AuthCancelReason.UNLINK -> {
                        dismissDialogs()
                        // Posted to the main looper 64 ms later, after the dismissals above. If
                        // the activity is gone by then, the sheet is dropped.
                        Handler(Looper.getMainLooper()).postDelayed(Runnable { showUnbindScreen(this@VerificationSession) }, 64L)
                        onValidationFinished()
                    }
                    else -> {
                        finish()
                        onValidationFinished()
                    }
                }
            }

            override fun onError(result: AccessTokenRouterInfo) {
                // An EmptyRouterInfo result or a non-cancellable session ends the session.
                // Otherwise the sheets are closed and a confirmation success sheet follows 64 ms
                // later. The callback fires in both branches.
                if (result == AccessTokenRouterInfo.EmptyRouterInfo || !cancellable) {
                    finish()
                } else {
                    dismissDialogs()
                    Handler(Looper.getMainLooper()).postDelayed(Runnable { showConfirmationScreen(this@VerificationSession) }, 64L)
                }
                onValidationFinished()
            }

            private fun showConfirmationScreen(session: VerificationSession) {
                ValidationFlow.phoneVerificationSuccess()
                session.showSuccessConfirmation()
            }

            private fun showUnbindScreen(session: VerificationSession) {
                ValidationFlow.unlinkPhoneSuccess()
                session.showSuccessUnbind()
            }
        }

        /**
         * Registering here keeps the listener active from construction until finish removes it.
         */
        init {
            AuthLib.addListener(listener)
        }

        /**
         * Synchronized together with the state check, so repeated or concurrent calls tear down
         * only once; any later call returns at once. Subscriptions are disposed first, then sheets
         * are dismissed, and the listener is removed last.
         */
        @Synchronized
        override fun finish() {
            if (state != 0) return
            state = 1
            try {
                subscriptions.dispose()
                dismissDialogs()
                AuthLib.removeListener(listener)
            } finally {
                state = 2
            }
        }

        @Synchronized
        override fun isFinished(): Boolean {
            return state == 2
        }

        /**
         * An error from a single dismiss is swallowed so the remaining sheets are still dismissed.
         * The set is emptied afterwards.
         */
        private fun dismissDialogs() {
            dialogs.forEach { dialog ->
                try {
                    dialog.dismiss()
                } catch (ignored: Throwable) {
                }
            }
            dialogs.clear()
        }

        // Dialogs dismissed while the session is closing are cleared in bulk instead
        private fun removeDialogOnDismiss(dialog: BottomSheetFragment?, dialogInterface: DialogInterface) {
            // dialog is null when the dismiss fires before show has returned, and then nothing is
            // removed.
            if (dialog != null && state != 1) {
                dialogs.remove(dialog)
            }
        }

        private fun showDialogForSession(
            sheetDialogBuilder: BottomSheetFragment.SheetDialogBuilder,
            name: String
        ) {
            showDialog(sheetDialogBuilder, name)
        }

        private fun showDialog(
            sheetDialogBuilder: BottomSheetFragment.SheetDialogBuilder,
            name: String
        ) {
            // Declared before the listener so the lambda can capture it. It is assigned only once
            // show returns.
            var dialog: BottomSheetFragment? = null
            sheetDialogBuilder.setOnDismissListener { dialogInterface -> removeDialogOnDismiss(dialog, dialogInterface) }
            dialog = sheetDialogBuilder.show(name)
            dialogs.add(dialog)
        }

        /**
         * Builds a compact, cancellable sheet with tinted icons, titles and a button, whose clicks
         * go to forwarders holding this session. The sheet is tracked like any other. Nothing
         * happens if the activity reference has been cleared.
         */
        private fun showSuccessUnbind() {
            val activity = this.activity.get()
            if (activity != null) {
                val themedContext = ContextHelper.wrap(activity)
                val icon = themedContext.getTintedDrawableFromAttr(DrawableRes.ic_unbind_success, AttrRes.tint_unbind_icon)
                val iconColor = themedContext.getTintedDrawableFromAttr(DrawableRes.ic_sheet_secondary, AttrRes.tint_secondary_icon)

                val builder = BottomSheetFragment.SheetDialogBuilder(activity)
                    .applyDefaults()
                    .setCompact()
                    .setIcon(icon)
                    .setCancelable(true)
                    .withIcon(iconColor)
                    .setViewClickListener(ViewClickForwarder(this))
                    .setTitleRes(StringRes.unbind_success_title)
                    .withTitle(StringRes.unbind_success_subtitle)
                    .setButton(StringRes.unbind_success_button, ClickForwarder(this), DrawableRes.ic_unbind_button)

                showDialog(builder, "successUnbind")
            }
        }

        /**
         * Same layout as the unbind sheet, with confirmation strings and tints, different
         * forwarder types, and 0 passed as the button icon.
         */
        private fun showSuccessConfirmation() {
            val activity = this.activity.get()
            if (activity != null) {
                val themedContext = ContextHelper.wrap(activity)
                val icon = themedContext.getTintedDrawableFromAttr(DrawableRes.ic_confirmation_success, AttrRes.tint_confirmation_icon)
                val iconColor = themedContext.getTintedDrawableFromAttr(DrawableRes.ic_sheet_secondary, AttrRes.tint_secondary_icon)

                val builder = BottomSheetFragment.SheetDialogBuilder(activity)
                    .applyDefaults()
                    .setCompact()
                    .setIcon(icon)
                    .setCancelable(true)
                    .withIcon(iconColor)
                    .setViewClickListener(ViewTapForwarder(this))
                    .setTitleRes(StringRes.confirmation_success_title)
                    .withTitle(StringRes.confirmation_success_subtitle)
                    .setButton(StringRes.confirmation_success_button, TapForwarder(this), 0)

                showDialog(builder, "successConfirmation")
            }
        }
    }

    companion object {
        /**
         * The presenter shares session.subscriptions and reports cancel reasons through
         * AuthLib.notifyListeners, where the session registered its own listener. The view shows
         * sheets through session.dialogShower. The view is attached before resultProvider runs, so
         * the presenter already has a view for its first call.
         */
        private fun startVerification(
            activity: FragmentActivity,
            message: CharSequence,
            isCancellable: Boolean,
            resultProvider: (PhoneValidationContract) -> Unit,
            onValidationFinished: () -> Unit
        ): Disposable {
            val session = VerificationSession(WeakReference(activity), isCancellable, onValidationFinished)
            val listener: (AuthCancelReason) -> Unit = { reason -> AuthLib.notifyListeners(ActionApplier(reason)) }
            // A new router is built from the activity on every call.
            val router = AuthDependencies.routerFactory().invoke(activity)
            val presenter = PhoneValidationPresenterImpl(router, session.subscriptions, listener)
            val view = PhoneValidationViewImpl(activity, presenter, message, session.dialogShower)
            presenter.attachView(view)
            resultProvider(presenter)
            return session
        }
    }
}
