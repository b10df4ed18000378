package bans

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A banned user as the ban page needs them: the name it greets and the token and secret it is
 * opened with.
 */
@Parcelize
data class BanInfo(
    val firstName: String?,
    val accessToken: String?,
    val secret: String?
) : Parcelable
