package auth.errors

import app.auth.AuthViewProvider

/**
 * A view whose API errors are shown by the provider it makes.
 */
interface ErrorView {
    fun createViewProvider(): AuthViewProvider
}
