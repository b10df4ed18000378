package tracking

/**
 * Records the bridge calls a web app makes, by method name, in call order.
 */
class AnalyticsTracker {
    val trackedMethods = mutableListOf<String>()

    fun trackMethod(method: String) {
        trackedMethods.add(method)
    }
}
