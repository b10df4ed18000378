package solrerex

import android.os.Parcel
import android.os.Parcelable

/**
 * What the flash-call code screen needs: the phone token to call, the phone as shown, its country
 * and the sid. [WithText] also carries the header text to show instead of the formatted token.
 */
open class SolrerexScreenData(
    val token: String,
    val phone: String,
    val country: String?,
    val session: String?
) : Parcelable {

    class WithText(
        token: String,
        phone: String,
        country: String?,
        session: String?,
        val text: String
    ) : SolrerexScreenData(token, phone, country, session)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(token)
        dest.writeString(phone)
        dest.writeString(country)
        dest.writeString(session)
        // A text marks the WithText variant.
        dest.writeString((this as? WithText)?.text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SolrerexScreenData> {
            override fun createFromParcel(source: Parcel): SolrerexScreenData {
                val token = source.readString().orEmpty()
                val phone = source.readString().orEmpty()
                val country = source.readString()
                val session = source.readString()
                val text = source.readString()
                return if (text != null) {
                    WithText(token, phone, country, session, text)
                } else {
                    SolrerexScreenData(token, phone, country, session)
                }
            }

            override fun newArray(size: Int): Array<SolrerexScreenData?> = arrayOfNulls(size)
        }
    }
}
