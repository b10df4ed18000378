package app.auth.core

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Sign-up data holder of the current flow. AuthLib saves it into the activity's state and
 * SignUpFlowBuilder restores it from there.
 */
@Parcelize
class SignUpDataHolder(
    var authMeta: AuthMetaInfo? = null,
    var password: String? = null,
    var savedPassword: String? = null,
    var passwordlessAuth: Boolean = false,
    var accounts: List<String> = emptyList(),
    /** The login of saved credentials the flow came with, if any. */
    var credentials: String? = null,
    var passwordPolicy: PasswordPolicy? = null
) : Parcelable {
    /** What the server asks of a new password; without it the sign-up takes 8 characters. */
    @Parcelize
    class PasswordPolicy(val minLength: Int) : Parcelable
}
