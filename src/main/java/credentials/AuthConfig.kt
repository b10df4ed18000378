package credentials

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The credentials an auth page is opened with; the page's screen hands them on unread.
 */
@Parcelize
class AuthConfig : Parcelable
