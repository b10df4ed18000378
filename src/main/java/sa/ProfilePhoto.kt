package sa

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A profile photo by its URL.
 */
@Parcelize
data class ProfilePhoto(val url: String?) : Parcelable
