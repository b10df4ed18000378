/*
 * Runs a verification whose code comes either by flash call or by SMS, depending on the phone
 * permissions held. On attach it checks READ_PHONE_STATE and READ_CALL_LOG; if they are missing it
 * asks the view for a rationale dialog and starts verification on either answer, otherwise it
 * records GRANTED and lets onResume start. The controller comes from the static controllerProvider
 * at construction, receives lifecycle and visibility changes, and hands codes back through
 * useCode, which finishes it. onDestroy cancels a run that started but never finished.
 */
package app.solrerex

import android.Manifest
import android.os.Bundle
import auth.ui.AuthView
import auth.verification.CodeState
import auth.verification.VerificationPresenter
import auth.verification.VerificationState
import auth.verification.VerificationView
import solrerex.SolrerexScreenData
import app.logging.AppLogger
import permission.PermissionManager

/**
 * Handles the solrerex mode during phone verification and requests the
 * needed permissions before verification starts.
 */
class SolrerexPresenter(state: CodeState, savedInstanceState: Bundle?, solrerexScreenData: SolrerexScreenData) :
	VerificationPresenter(state, savedInstanceState, solrerexScreenData.session), SolrerexContract {
	private val token = solrerexScreenData.token
	private val phone = solrerexScreenData.phone
	private val country = solrerexScreenData.country

	private val stateHolder = StateHolder()
	private var isActive = true
	private var verificationStarted = false
	private val log = object {}
	private var verificationFinished = false

	private lateinit var permissions: Array<String>
	private val solrerexController: SolrerexController
	/**
	 * Null until attachView runs; onResume only acts on GRANTED, so REQUESTED and DENIED never
	 * start verification from there.
	 */
	private var permissionState: PermissionState? = null

	init {
		initController()
		// The host must set controllerProvider before any presenter is created, otherwise this
		// constructor throws IllegalStateException.
		solrerexController = controllerProvider?.invoke() ?: throw IllegalStateException(
			"There is no solrerex controller provider! Please provide it in Superappkit.init or AuthLibBridge.init"
		)
		// The flash call is read from the phone state and the call log.
		permissions = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG)
	}

	fun attachView(view: SolrerexView) {
		super.attachVerificationView(view)
		// Busy stays on until startVerification clears it, so while the permission dialog is open
		// the screen remains busy.
		setBusy(true)
		if (!hasPermissions()) {
			AppLogger.log("[SolrerexPresenter] Request permissions")
			// REQUESTED keeps onResume from starting verification while the user has not yet
			// answered the dialog.
			permissionState = PermissionState.REQUESTED
			view.showPermissionRationale(
				permissions, {
					AppLogger.log("[SolrerexPresenter] Permissions were granted, waiting for a flash call")
					permissionState = PermissionState.GRANTED
					startVerification()
				}, {
					AppLogger.log("[SolrerexPresenter] Permissions were denied, waiting for an sms")
					permissionState = PermissionState.DENIED
					// A denial still starts verification; startVerification then finds no phone
					// permission and passes flashCall false.
					startVerification()
				})
		} else {
			// When permissions are already held, only the state is recorded here; onResume starts
			// the verification.
			AppLogger.log("[SolrerexPresenter] Permissions were granted")
			permissionState = PermissionState.GRANTED
		}
	}

	override fun attachAuthView(view: AuthView) {
		// Both attach entry points cast to SolrerexView, so any other view type throws
		// ClassCastException.
		attachView(view as SolrerexView)
	}

	override fun attachVerificationView(view: VerificationView) {
		attachView(view as SolrerexView)
	}

	fun hasPermissions(): Boolean {
		return PermissionManager.hasPermissions(getAppContext(), permissions)
	}

	private fun startVerification() {
		AppLogger.log("[SolrerexPresenter] startVerification, verificationStarted=$verificationStarted")
		// Both the dialog callbacks and every onResume call this, so the flag keeps the controller
		// from starting twice, e.g. a grant followed by a resume.
		if (!verificationStarted) {
			// With the phone permission the code comes by a flash call, without it by SMS.
			val flashCall = PermissionManager.hasPermissions(getAppContext(), arrayOf(Manifest.permission.READ_PHONE_STATE))
			solrerexController.start(getAppContext(), phone, token, country, session, flashCall) { useCode(it) }
			// Set only after start returns, so if start throws, a later onResume will try again.
			verificationStarted = true
			setBusy(false)
		}
	}

	override fun onVisibilityChanged(visible: Boolean) {
		super.onVisibilityChanged(visible)
		// Controller errors here are logged and swallowed so the visibility change still
		// completes.
		try {
			solrerexController.setVisible(visible)
		} catch (e: Exception) {
			AppLogger.logError(e)
		}
	}

	override fun codeLength(): Int {
		return codeState.getIndex()
	}

	override fun onPause() {
		super.onPause()
		isActive = false
		solrerexController.pause()
	}

	override fun onResume() {
		super.onResume()
		isActive = true
		solrerexController.resume()
		if (permissionState == PermissionState.GRANTED) startVerification()
	}

	override fun isCodeComplete(): Boolean {
		// A length of 0 never counts as complete; with a length of 4, "1234" is complete and "123"
		// is not.
		return codeLength() > 0 && currentCode().length == codeLength()
	}

	override fun permissionsAreGranted(): Boolean {
		return hasPermissions()
	}

	override fun onDestroy() {
		super.onDestroy()
		// Cancels only a run that started and whose finish did not succeed.
		if (verificationStarted && !verificationFinished) {
			solrerexController.cancel()
		}
	}

	override fun useCode(code: String) {
		super.useCode(code)
		AppLogger.log("[SolrerexPresenter] useCode")
		isActive = true
		// In the Retry state the code is treated as expired and the controller is not finished, so
		// onDestroy will still cancel it.
		if (currentState() is VerificationState.Retry) {
			onCodeExpired()
			return
		}
		try {
			solrerexController.finish()
			// Set only after finish returns; if finish throws, the error is logged and the run
			// stays open for onDestroy to cancel.
			verificationFinished = true
		} catch (e: Exception) {
			AppLogger.logError(e)
		}
	}

	companion object {
		/** Set by the host app: creates the flash-call engine each screen uses. */
		@JvmStatic
		var controllerProvider: (() -> SolrerexController)? = null
	}

	enum class PermissionState {
		UNKNOWN, REQUESTED, GRANTED, DENIED
	}
}
