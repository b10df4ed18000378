package app.onboarding

/**
 * One entry of the recommendations section: a mini app, or a shimmering place for one.
 */
sealed class Recommendation {
    data class Item(val avatar: String?, val text: String) : Recommendation()

    object Placeholder : Recommendation()
}
