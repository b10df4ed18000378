package auth.password

import serialize.Serializer

class PasswordData(
    val login: String,
    val loginSaved: Boolean,
    val password: String?,
    val passwordSaved: Boolean
) : Serializer.StreamParcelable {
    /**
     * Write order must match the read order in createFromSerializer; reordering either side shifts
     * every later field.
     */
    override fun write(s: Serializer) {
        s.writeString(login)
        s.writeBoolean(loginSaved)
        s.writeString(password)
        s.writeBoolean(passwordSaved)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PasswordData>() {
            override fun createFromSerializer(s: Serializer): PasswordData {
                // login is always written, so a null here means the stream does not hold
                // PasswordData.
                val login = s.readString()!!
                val loginSaved = s.readBoolean()
                // Only password may be null.
                val password = s.readString()
                val passwordSaved = s.readBoolean()

                return PasswordData(login, loginSaved, password, passwordSaved)
            }

            override fun newArray(i: Int) = arrayOfNulls<PasswordData>(i)
        }
    }
}
