/*
 * Auth state holding a user's new token, attempt count and expiry time.
 */
package app.auth.flow

import com.vk.dto.common.id.UserId

class TokenRefresh(
    val userId: UserId,
    val newToken: String,
    val attempts: Int,
    val expiresAt: Long
) : AuthStateBase()
