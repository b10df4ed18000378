package app.request

import app.api.ApiManager

/**
 * Base of the interceptors that may send a request again, up to [retryLimit] times.
 */
abstract class BaseRetryInterceptor(apiManager: ApiManager, val retryLimit: Int) {
    abstract fun intercept(args: RequestArgs): Any?
}
