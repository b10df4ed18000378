package terms

/**
 * The consent terms lines: custom ones once a provider is set, else none.
 */
class ConsentTermsState {
    private var linkProvider: (() -> List<String>)? = null

    fun setLinkProvider(provider: () -> List<String>) {
        linkProvider = provider
    }

    fun isCustom(): Boolean = linkProvider != null

    fun getTerms(): List<String> = linkProvider?.invoke().orEmpty()
}
