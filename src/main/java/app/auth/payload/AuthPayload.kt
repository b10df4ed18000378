package app.auth.payload

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Extra data that travels with an auth result, as its caller gave it.
 */
@Parcelize
data class AuthPayload(val data: String) : Parcelable
