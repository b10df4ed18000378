package app.subscription

/**
 * A web app's subscription level: its [title], its price in [votes] and its period in days.
 */
data class SubscriptionInfo(
    val title: String,
    val votes: Int,
    val periodDays: Int
)
