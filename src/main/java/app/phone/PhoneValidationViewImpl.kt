package app.phone

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.auth.AuthViewProvider
import app.res.StringRes
import app.sheet.BottomSheetFragment
import app.sheet.BottomSheetFragment.SheetDialogHelper
import app.sheet.style.applyDefaults
import auth.errors.ErrorViewPresenter
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * Shows the phone validation prompts as bottom sheets of the session, and their actions go to the
 * presenter.
 */
class PhoneValidationViewImpl(
    private val activity: FragmentActivity,
    private val presenter: PhoneValidationContract,
    private val message: CharSequence,
    private val dialogShower: (BottomSheetFragment.SheetDialogBuilder, String) -> Unit
) : PhoneValidationView {

    override fun createViewProvider(): AuthViewProvider = ErrorViewPresenter(activity)

    override fun showRevalidationPrompt(metaInfo: AuthSession) {
        val builder = BottomSheetFragment.SheetDialogBuilder(activity)
            .applyDefaults()
            .setTitleRes(StringRes.phone_validation_title)
            .setCancelable(false)
        SheetDialogHelper.withMessage(builder, message)
            .addPrimaryButton(StringRes.phone_validation_proceed) { presenter.onProceed(metaInfo) }
            .addTextButton(StringRes.phone_validation_later) { presenter.onLater(metaInfo) }
            .addSecondaryButton(metaActionText(metaInfo.action)) { presenter.onMetaAction(metaInfo) }
        dialogShower(builder, "phoneRevalidation")
    }

    override fun showUnlinkScreen(metaInfo: AuthSession) {
        val builder = BottomSheetFragment.SheetDialogBuilder(activity)
            .applyDefaults()
            .setTitleRes(StringRes.phone_validation_unlink_title)
        SheetDialogHelper.withMessage(builder, activity.getString(StringRes.phone_validation_unlink_message, metaInfo.phoneMask))
            .addPrimaryButton(StringRes.phone_validation_unlink) { presenter.onUnlink(metaInfo) }
            .addTextButton(StringRes.phone_validation_link) { presenter.onLink(metaInfo) }
            .setOnDismissListener { presenter.onClear() }
        dialogShower(builder, "phoneUnlink")
    }

    override fun showUnlinkAlert(metaInfo: AuthSession, message: String) {
        val builder = BottomSheetFragment.SheetDialogBuilder(activity)
            .applyDefaults()
            .setTitleRes(StringRes.phone_validation_error_title)
        SheetDialogHelper.withMessage(builder, message)
            .addPrimaryButton(StringRes.phone_validation_proceed) { presenter.onProceed(metaInfo) }
            .addTextButton(StringRes.phone_validation_later) { presenter.onLater(metaInfo) }
        dialogShower(builder, "phoneValidationError")
    }

    override fun showInfoMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorMessage(errorMessage: String) {
        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
    }

    /**
     * A request that does not answer in time fails, so the prompt does not wait forever.
     */
    override fun <T : Any> wrapWithTimer(observable: Observable<T>): Observable<T> =
        observable.timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)

    private fun metaActionText(action: SkipBehavior): Int = when (action) {
        SkipBehavior.LOGOUT -> StringRes.phone_validation_logout
        SkipBehavior.UNLINK -> StringRes.phone_validation_unlink
        SkipBehavior.NOTHING -> StringRes.phone_validation_skip
    }

    companion object {
        private const val TIMEOUT_SECONDS = 30L
    }
}
