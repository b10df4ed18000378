/*
 * Error handler bound to the AddToFavorites client method. Its eventType always reports that
 * method, and each ClientError it gets is wrapped unchanged in a ClientErrorResponse.
 */
package com.vk.superapp.browser.ui

import actions.ClientMethodErrorHandler
import app.error.ClientError
import responses.ClientErrorResponse
import responses.ClientMethodType
import responses.ClientResponse

internal class ClientErrorProvider : ClientMethodErrorHandler {
    public override val eventType: ClientMethodType
        get() {
            return ClientMethodType.AddToFavorites
        }

    public override fun createClientErrorResponse(clientError: ClientError): ClientResponse {
        return ClientErrorResponse(error = clientError)
    }
}
