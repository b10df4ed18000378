/*
 * Checks whether the device offers weak biometrics and runs a biometric prompt whose outcome goes
 * to callbacks. Builder gathers the title, subtitle and the three callbacks through chained
 * setters, each returning the same builder. authenticate reads them only when it is called, so it
 * must come after the setters. It then builds the prompt info and starts the prompt on the given
 * activity.
 */
package com.vk.superapp.vkpay

import android.app.Activity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * The biometric prompt the pay app's token sits behind.
 */
object VkTouchIdHelper {

    /**
     * True only for BIOMETRIC_SUCCESS; missing hardware or no enrolled biometrics gives another
     * status and so false.
     */
    fun hasBiometric(activity: Activity): Boolean =
        BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS

    /**
     * The success callback gets the result; a cancel by the user goes to the fail callback, any
     * other error to the error callback.
     */
    class Builder {
        private var title = ""
        private var subtitle = ""
        /**
         * The no-op defaults let authenticate run with any callback left unset.
         */
        private var onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit = {}
        private var onError: () -> Unit = {}
        private var onFail: () -> Unit = {}

        fun setTitle(title: String) = apply { this.title = title }

        fun setSubtitle(subtitle: String) = apply { this.subtitle = subtitle }

        fun setSuccessCallback(callback: (BiometricPrompt.AuthenticationResult) -> Unit) = apply { onSuccess = callback }

        fun setErrorCallback(callback: () -> Unit) = apply { onError = callback }

        fun setFailCallback(callback: () -> Unit) = apply { onFail = callback }

        fun authenticate(activity: FragmentActivity) {
            val callback = object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess(result)

                // ERROR_NEGATIVE_BUTTON is the Cancel button set below, and ERROR_CANCELED is a
                // cancel by the system; both count as the user backing out, while codes such as
                // lockout reach onError.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    when (errorCode) {
                        BiometricPrompt.ERROR_USER_CANCELED,
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                        BiometricPrompt.ERROR_CANCELED -> onFail()
                        else -> onError()
                    }
                }
            }
            // The AndroidX PromptInfo builder requires a non-empty negative button text when
            // device credentials are not allowed, so build would throw without it.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setNegativeButtonText(activity.getString(android.R.string.cancel))
                .build()
            // The main executor delivers the callbacks on the UI thread, so they may touch views
            // directly.
            BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(promptInfo)
        }
    }
}
