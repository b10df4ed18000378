/*
 * Immutable sign-up settings that can only be made through SignUpConfigBuilder. The builder starts
 * from PHONE, NAME, PASSWORD with both flags off, and build rejects a screen order that repeats a
 * screen.
 */
package com.vk.auth.main

import com.vk.auth.main.AuthRouter.SignUpScreen

class SignUpConfig private constructor(
    val screens: List<SignUpScreen>,
    val signUpEnabled: Boolean,
    private val skipPasswordEnabled: Boolean
) {
    class SignUpConfigBuilder {
        private var screens: List<SignUpScreen> = defaultScreens
        private var signUpEnabled: Boolean = false
        private var skipPasswordEnabled: Boolean = false

        fun build(): SignUpConfig {
            // Repeats are found by comparing the list's size with the size of its set. For
            // example, [PHONE, NAME, PHONE] gives 3 against 2 and throws.
            if (screens.size != screens.toSet().size) {
                throw IllegalArgumentException(
                    "signUpDataScreenOrder should not contain any element twice"
                )
            }
            return SignUpConfig(
                screens = screens,
                signUpEnabled = signUpEnabled,
                skipPasswordEnabled = skipPasswordEnabled
            )
        }

        fun withSkipPassword(skipPasswordEnabled: Boolean): SignUpConfigBuilder {
            this.skipPasswordEnabled = skipPasswordEnabled
            return this
        }

        fun withScreens(screensOrder: List<AuthRouter.SignUpScreen>): SignUpConfigBuilder {
            // The list is stored as given. It is checked only when build is called.
            this.screens = screensOrder
            return this
        }
    }

    companion object {
        val defaultScreens: List<SignUpScreen> = listOf(
            SignUpScreen.PHONE, SignUpScreen.NAME, SignUpScreen.PASSWORD
        )
        /**
         * This must stay below defaultScreens. The builder's field reads defaultScreens, which
         * would still be null during companion initialization if DEFAULT came first.
         */
        private val DEFAULT: SignUpConfig = SignUpConfigBuilder().build()
        val default: SignUpConfig get() = DEFAULT
    }
}
