package app.auth.state

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a sign-in is made with: the login and password the user typed, and the params of the
 * flow it is made in.
 */
@Parcelize
class AuthState private constructor(
    val login: String,
    val password: String,
    val params: Parcelable?
) : Parcelable {

    companion object {
        fun byLogin(login: String, password: String, params: Parcelable?) = AuthState(login, password, params)
    }
}
