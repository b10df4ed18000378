package tokens

import android.os.Parcelable
import com.vk.dto.common.id.UserId
import kotlinx.parcelize.Parcelize

/**
 * An access token the auth page starts from: the user it belongs to, its secret, how long it lives
 * (seconds, 0 for no limit) and when it was issued (ms, 0 when unknown).
 */
@Parcelize
data class AuthRequest(
    val accessToken: String,
    val userId: UserId,
    val secret: String?,
    val expiresIn: Int,
    val createdMs: Long
) : Parcelable
