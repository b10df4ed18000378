/*
 * Holds one stored account's credentials and metadata. toString prints the access token and secret
 * as *** so logged records do not reveal them.
 */
package app.account

import com.vk.dto.common.id.UserId

data class AccountRecord(
    val uid: UserId,
    val username: String,
    val accessToken: String,
    val secret: String?,
    val expiresInSec: Int,
    val trustedHash: String?,
    val createdMs: Long,
    val ordinal: Int
) {
    override fun toString(): String =
        "AccountManagerData(uid=$uid, username=$username, accessToken=***, secret=***" +
            ", expiresInSec=$expiresInSec, trustedHash=$trustedHash, createdMs=$createdMs, ordinal=$ordinal)"

    companion object {
        /**
         * A placeholder record with the default user id, null optional fields and zero numbers.
         */
        val EMPTY = AccountRecord(UserId.DEFAULT, "", "", null, 0, null, 0, 0)
    }
}
