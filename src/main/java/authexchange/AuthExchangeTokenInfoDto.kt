/*
 * Parcelable auth exchange response, mapped from JSON by Gson: a notification count, plus a
 * profile, tier and error that may each be absent.
 */
package authexchange

import android.os.Parcelable
import dto.BaseErrorDto
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName
import profile.ProfileDto

@Parcelize
data class AuthExchangeTokenInfoDto(
    @SerializedName("notification_counter") val notificationCounter: Int,
    @SerializedName("profile") val profile: ProfileDto?,
    @SerializedName("tier") val tier: Int?,
    @SerializedName("error") val error: BaseErrorDto?,
) : Parcelable
