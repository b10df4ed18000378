package authexchange

import android.os.Parcelable
import dto.BaseErrorDto
import kotlinx.parcelize.Parcelize
import N6.c_2
import profile.ProfileDto

/**
 * notificationCounter is required; profile, tier and error may be null.
 */
@Parcelize
data class AuthExchangeTokenInfoDto(
    @c_2("notification_counter") val notificationCounter: Int,
    @c_2("profile") val profile: ProfileDto?,
    @c_2("tier") val tier: Int?,
    @c_2("error") val error: BaseErrorDto?,
) : Parcelable
