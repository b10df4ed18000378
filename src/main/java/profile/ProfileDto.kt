package profile

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The profile of an account as the auth service gives it.
 */
@Parcelize
data class ProfileDto(
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("phone") val phone: String?,
    @SerializedName("photo_200") val avatar: String?,
    @SerializedName("email") val email: String?
) : Parcelable
