/*
 * Holds a phone number split into its country and its local part, and carries it through Parcel2.
 * writeToParcel writes the country first and then the local string, and CREATOR reads them back in
 * that same order, so the two must change together. Equality and hashing use both fields. Because
 * phoneWithoutCode is mutable, changing it alters the hash of an object already used as a set
 * element or map key.
 */
package app.vk.auth

import app.parcel.Parcel2
import country.CountryInfo

class VkAuthPhone(
    val country: CountryInfo,
    var phoneWithoutCode: String
) : Parcel2.BaseParcelable() {

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<VkAuthPhone> = object : Parcel2.Creator<VkAuthPhone> {
            override fun createFromParcel(parcel: Parcel2): VkAuthPhone {
                // Both reads assert non-null, so a parcel holding null for either value throws
                // here.
                val country = parcel.readParcelable<CountryInfo>(CountryInfo::class.java.classLoader)!!
                val phone = parcel.readString()!!
                return VkAuthPhone(country, phone)
            }

            override fun newArray(i: Int) = arrayOfNulls<VkAuthPhone>(i)
        }

        fun formatCountryCode(country: CountryInfo): String {
            // For example, a country with phoneCode 44 and the local part "123" gives "+44123"
            // through formatFullNumber.
            return "+${country.phoneCode}"
        }

        fun formatFullNumber(
            country: CountryInfo,
            phoneWithoutCode: String
        ): String {
            return formatCountryCode(country) + phoneWithoutCode
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VkAuthPhone) return false
        if (country != other.country) return false
        if (phoneWithoutCode != other.phoneWithoutCode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = country.hashCode()
        result = 31 * result + phoneWithoutCode.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel2) {
        dest.writeParcelable(country)
        dest.writeString(phoneWithoutCode)
    }

    override fun toString(): String {
        return "VkAuthPhone(country=$country, phoneWithoutCode=$phoneWithoutCode)"
    }

}
