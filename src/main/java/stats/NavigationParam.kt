/*
 * Pairs a key from a fixed set of navigation parameter names with a path, a type and a value, all
 * kept as strings.
 */
package stats

/**
 * A parameter sent with a navigation event.
 */
data class NavigationParam(
    val key: NavigationParamKey,
    val cnsPath: String,
    val type: String,
    val value: String
) {
    enum class NavigationParamKey {
        SELECT_COUNTRY_NAME,
        ACCOUNTS_CNT,
        CAN_SKIP,
        SIGN_UP_SCREENS,
        FLOW_TYPE,
        CODE_CHANNEL,
        AUTH_STEP
    }
}
