package identity2

import app.parcel.Parcel2

/**
 * One entry of the user's identity card: an email, a phone or an address, under a label.
 */
abstract class IdentityValue : Parcel2.BaseParcelable() {
    abstract val label: UserLabel

    /** The value as the card shows it. */
    abstract val email: String
    abstract val id: Int

    /** The request type this value answers: "email", "phone" or "address". */
    abstract val typeName: String
    abstract val labelName: String
}
