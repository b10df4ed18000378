package app.auth.core

/**
 * What an auth screen is, as its presenter names it for the analytics: the provider it signs in
 * with, the screen, its kind, and the actions and elements the user taps.
 */
object AuthType {
    enum class Provider { UNKNOWN }

    enum class AuthScreen { LOGIN_PASSWORD }

    enum class Kind { LOGIN, EXCHANGE_LOGIN }

    enum class Place { EXCHANGE_LOGIN }

    enum class ScreenType { PASSWORD }

    enum class Action { LOGIN }

    enum class Element { FORGOT_PASSWORD_BUTTON, LOGIN_BUTTON, SIGN_UP_BUTTON }

    /** What the user reaches on a screen that ends a step. */
    enum class Outcome { SUCCESS_VALIDATE_PHONE, SUCCESS_UNLINK_PHONE }
}
