package actions

import app.error.ClientError
import responses.ClientMethodType
import responses.ClientResponse

/**
 * How a client method's failure is answered: the method it is, and the response a client error makes.
 */
interface ClientMethodErrorHandler {
    val eventType: ClientMethodType

    fun createClientErrorResponse(clientError: ClientError): ClientResponse
}
