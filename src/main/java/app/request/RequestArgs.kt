package app.request

import api.ApiMethodRequest

/**
 * What goes down a [RequestChain]: the request to run.
 */
class RequestArgs(val request: ApiMethodRequest)
