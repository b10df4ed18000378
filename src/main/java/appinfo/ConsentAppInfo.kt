package appinfo

/**
 * A scope an app asks for, as the API describes it.
 */
data class ConsentAppInfo(val title: String, val description: String, val iconUrl: String?)
