package users

import android.os.Parcelable
import com.vk.dto.common.id.UserId
import kotlinx.parcelize.Parcelize
import tier.Tier

/**
 * A saved account offered for exchange login: [name] is the full name, [index] its place among the
 * saved users (-1 when unknown).
 */
@Parcelize
data class ExchangeUser(
    val userId: UserId,
    val name: String,
    val phone: String?,
    val avatarUrl: String?,
    val email: String?,
    val login: String?,
    val exchangeToken: String?,
    val index: Int,
    val profileType: Tier
) : Parcelable {

    /** What the account signs in with: its login, phone or email, else its name. */
    val displayName: String
        get() = login ?: phone ?: email ?: name

    val surname: String
        get() = name.substringAfter(' ', "")

    val hasName: Boolean
        get() = name.isNotBlank()

    val hasSurname: Boolean
        get() = surname.isNotBlank()
}
