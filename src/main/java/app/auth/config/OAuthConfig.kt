package app.auth.config

/**
 * The app's OAuth client at the auth service and the scope it asks for; settings of the host.
 */
object OAuthConfig {
    var clientId = ""
    var clientSecret = ""
    var scope = ""

    fun clientId() = clientId

    fun clientSecret() = clientSecret

    fun scope() = scope
}
