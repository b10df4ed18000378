/*
 * Carries the login, the password and a saved flag for each between screens by writing the four
 * fields to a Parcel2 and reading them back through CREATOR in the same order.
 */
package auth.password

import app.parcel.Parcel2

class PasswordData(
    val login: String,
    val loginSaved: Boolean,
    val password: String?,
    val passwordSaved: Boolean
) : Parcel2.BaseParcelable() {
    /**
     * Write order must match the read order in createFromParcel; reordering either side shifts
     * every later field.
     */
    override fun writeToParcel(s: Parcel2) {
        s.writeString(login)
        s.writeBoolean(loginSaved)
        s.writeString(password)
        s.writeBoolean(passwordSaved)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcel2.Creator<PasswordData> {
            override fun createFromParcel(s: Parcel2): PasswordData {
                // Login is non-null in the constructor, so a null string read here throws; the
                // password may stay null.
                val login = s.readString()!!
                val loginSaved = s.readBoolean()
                val password = s.readString()
                val passwordSaved = s.readBoolean()

                return PasswordData(login, loginSaved, password, passwordSaved)
            }

            override fun newArray(i: Int) = arrayOfNulls<PasswordData>(i)
        }
    }
}
