package redirect

import android.os.Parcelable
import app.auth.core.AuthMetaInfo
import kotlinx.parcelize.Parcelize

/**
 * Router info of the OAuth page that a sign-in continues on: its url, with the user's token,
 * phone and sid.
 */
@Parcelize
data class OauthRedirect(
    val url: String,
    val accessToken: String?,
    val phone: String?,
    val authMetaInfo: AuthMetaInfo,
    val sid: String?
) : Parcelable
