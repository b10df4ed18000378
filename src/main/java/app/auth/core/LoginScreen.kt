package app.auth.core

/**
 * Where the login and password screen opens: the arguments of LoginFragment.createArguments.
 */
object LoginScreen {
    class Arguments(val withCloseButton: Boolean, val login: String)
}
