package domain

/**
 * The domain the app's web pages live on, a setting of the app.
 */
object DomainProvider {
    private var domain: String = "localhost"

    fun getDomain(): String = domain

    fun setDomain(domain: String) {
        this.domain = domain
    }
}
