package app.auth.oauth

/**
 * What the app trades for a sign-in at the auth service: its OAuth client, and the provider's
 * code with the verifier and redirect URI it was asked with.
 */
class TalnoRelCredentials(
    val clientId: String,
    val clientSecret: String,
    val code: String,
    val codeVerifier: String,
    val redirectUri: String
)
