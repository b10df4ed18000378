package authmodel

import app.auth.payload.AuthPayload
import com.vk.dto.common.id.UserId

/**
 * A finished sign-in: the user and the access token the server gave, with the payloads of the
 * screen and of the flow that asked for it.
 */
data class AuthResult(
    val userId: UserId,
    val token: String?,
    val payload: AuthPayload? = null,
    val meta: AuthPayload? = null
)
