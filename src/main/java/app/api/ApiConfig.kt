package app.api

/**
 * Where the API is: [host] is the scheme and host (with port) the requests go to, a setting
 * that tests and the start point at the API server stand-in.
 */
class ApiConfig(
    val host: String,
    val version: String = "5.199",
    val retryLimit: Int = 1,
)
