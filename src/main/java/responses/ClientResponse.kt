package responses

import app.error.ClientError

/** The client methods whose answers are built as [ClientResponse]s. */
enum class ClientMethodType {
    AddToFavorites
}

/** An answer to a client method. */
sealed class ClientResponse

/** A client method's answer that is its [error]. */
class ClientErrorResponse(val error: ClientError) : ClientResponse()
