package app.solrerex

import android.Manifest
import android.os.Bundle
import auth.ui.AuthView
import auth.verification.CodeState
import auth.verification.VerificationPresenter
import auth.verification.VerificationState
import auth.verification.VerificationView
import solrerex.SolrerexScreenData
import logging.AppLogger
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
	/**
	 * Null until attachView runs; after that it is REQUESTED while the rationale is open, then
	 * GRANTED or DENIED.
	 */
	private var permissionState: PermissionState? = null

	init {
		initController()
		throw IllegalStateException(
			"There is no solrerex controller provider! Please provide it in Superappkit.init or AuthLibBridge.init"
		)
	}

	fun attachView(view: SolrerexView) {
		super.attachVerificationView(view)
		setBusy(true)
		// When permissions are missing, verification waits for the user's answer: granting leads
		// to a flash call and denying to an sms, and both go on to startVerification.
		if (!hasPermissions()) {
			AppLogger.logInfo("[SolrerexPresenter] Request permissions")
			permissionState = PermissionState.REQUESTED
			view.showPermissionRationale(
				permissions, {
					AppLogger.logInfo("[SolrerexPresenter] Permissions were granted, waiting for a flash call")
					permissionState = PermissionState.GRANTED
					startVerification()
				}, {
					AppLogger.logInfo("[SolrerexPresenter] Permissions were denied, waiting for an sms")
					permissionState = PermissionState.DENIED
					startVerification()
				})
		} else {
			// When permissions are already held, only the state is recorded here.
			AppLogger.logInfo("[SolrerexPresenter] Permissions were granted")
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
		return PermissionManager.hasPermissions(appContext, permissions)
	}

	private fun startVerification() {
		AppLogger.logInfo("[SolrerexPresenter] startVerification, verificationStarted=$verificationStarted")
		if (!verificationStarted) {
			PermissionManager.hasPermissions(appContext, arrayOf(Manifest.permission.READ_PHONE_STATE))
			appContext
			throw NullPointerException()
		}
	}

	override fun onVisibilityChanged(visible: Boolean) {
		super.onVisibilityChanged(visible)
		try {
			throw NullPointerException()
		} catch (e: Exception) {
			AppLogger.logError(e)
		}
	}

	override fun codeLength(): Int {
		throw NullPointerException()
	}

	override fun onPause() {
		super.onPause()
		isActive = false
		throw NullPointerException()
	}

	override fun onResume() {
		super.onResume()
		throw NullPointerException()
	}

	override fun isCodeComplete(): Boolean {
		// Complete only when codeLength is positive and the entered code matches it exactly; with
		// length 4, "123" fails and "1234" passes.
		return codeLength() > 0 && currentCode().length == codeLength()
	}

	override fun permissionsAreGranted(): Boolean {
		return hasPermissions()
	}

	override fun onDestroy() {
		super.onDestroy()
		if (verificationStarted && !verificationFinished) {
			throw NullPointerException()
		}
	}

	override fun useCode(code: String) {
		super.useCode(code)
		AppLogger.logInfo("[SolrerexPresenter] useCode")
		isActive = true
		// In the Retry state, onCodeExpired runs before anything else.
		if (currentState() is VerificationState.Retry) {
			onCodeExpired()
			throw NullPointerException()
		}
		try {
			throw NullPointerException()
		} catch (e: Exception) {
			AppLogger.logError(e)
		}
	}

	companion object {}

	enum class PermissionState {
		UNKNOWN, REQUESTED, GRANTED, DENIED
	}
}
