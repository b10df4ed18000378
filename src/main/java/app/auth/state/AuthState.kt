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
    val params: Parcelable?,
    val retry: Boolean? = null
) : Parcelable {

    /**
     * The same sign-in made again with the user's answer to the server's question: [retry] true
     * moves the account's binding (ESIA) to this one, false signs in leaving it where it is.
     */
    fun toParams(retry: Boolean) = AuthState(login, password, params, retry)

    companion object {
        fun byLogin(login: String, password: String, params: Parcelable?) = AuthState(login, password, params)
    }
}
