/*
 * Screen that reads its SolrerexScreenData from the arguments, builds a SolrerexPresenter from it
 * and attaches itself through attachAuthView. When the presenter asks, it shows a phone permission
 * dialog: confirming hands off to a system permission request through PermissionManager, while
 * cancel or skip reports a denial at once. createArguments builds the bundle this fragment later
 * reads, so the data stored there under "screenData" must match what readArguments expects.
 */
package app.solrerex

import android.content.Context
import android.os.Bundle
import app.vk.auth.TextFormatters
import app.sheet.ActionSheetDialog
import auth.verification.VerificationFragment
import dialog.PermissionDialog
import solrerex.SolrerexScreenData
import permission.PermissionManager
import resources.R

/**
 * Solrerex code screen that asks for phone permissions when they are needed.
 */
class PhonePermissionFragment : VerificationFragment<SolrerexContract>(), SolrerexView {
	/**
	 * Assigned in readArguments; createPresenter reads it, so reading it before readArguments has
	 * run throws UninitializedPropertyAccessException.
	 */
	private lateinit var screenData: SolrerexScreenData

	override fun readArguments() {
		super.readArguments()
		// The !! throws when the bundle has no "screenData" entry; bundles made by createArguments
		// always carry one.
		screenData = requireArguments().getParcelable<SolrerexScreenData>("screenData")!!
	}

	override fun createPresenter(savedInstanceState: Bundle?): SolrerexPresenter = SolrerexPresenter(codeState, savedInstanceState, screenData)

	override fun attachToPresenter() {
		getPresenter().attachAuthView(this)
	}

	/**
	 * Cancel and skip both count as a denial, so the presenter still gets one of its two callbacks
	 * and can start verification either way; only confirming leads on to the system request.
	 */
	override fun showPermissionRationale(permissions: Array<String>, grantCallback: () -> Unit, denyCallback: () -> Unit) {
		val dialog = PermissionDialog.newInstance(R.drawable.ic_phone_permission, requireContext().getString(R.string.access_to_call_permission_title), requireContext().getString(R.string.access_to_call_permission_subtitle))
		dialog.setPositiveButtonRes(R.string.phone_permission_allow)
		dialog.setNegativeButtonRes(R.string.phone_permission_deny)
		dialog.setListener(object : ActionSheetDialog.ActionListener {
			override fun onConfirmed() = requestPermissions(permissions, grantCallback, denyCallback)
			override fun onCancelled() = denyCallback()
			override fun onSkipped() = denyCallback()
		})
		dialog.show(childFragmentManager, "phonePermissions")
	}

	fun requestPermissions(permissions: Array<String>, grantCallback: () -> Unit, denyCallback: () -> Unit) {
		// Both outcomes of the system request go back to the presenter's callbacks, the same pair
		// the dialog uses.
		PermissionManager.requestPermissionsQuietly(requireActivity(), permissions, R.string.phone_permission_rationale, grantCallback) { denyCallback() }
	}

	companion object {
		/**
		 * Display text: WithText data shows its own text, any other data shows its token formatted
		 * as a phone number; the trailing block stores the data itself so readArguments can
		 * restore it.
		 */
		fun createArguments(context: Context, data: SolrerexScreenData): Bundle =
			VerificationFragment.createBundle(
				if (data is SolrerexScreenData.WithText) data.text else TextFormatters.formatPhoneNumber(context, data.token, format = TextFormatters.PhoneFormat.RUSSIAN_SPECIFIC),
				data.phone,
				data.session,
				codeType = 1
			) {
				putParcelable("screenData", data)
			}
	}
}
