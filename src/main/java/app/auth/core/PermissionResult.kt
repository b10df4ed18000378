package app.auth.core

import com.vk.dto.common.id.UserId
import tier.Tier

/**
 * What the app learns about the accounts it may sign in as.
 */
object PermissionResult {
    /**
     * An account behind an exchange token: who it is and how to reach it.
     */
    data class TokenInfo(
        val userId: UserId,
        val firstName: String,
        val lastName: String?,
        val phone: String?,
        val avatar: String?,
        val email: String?,
        val exchangeToken: String,
        val isPrimary: Boolean,
        val tier: Tier
    )
}
