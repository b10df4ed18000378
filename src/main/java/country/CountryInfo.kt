package country

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A country of a phone number: its dialling code, ISO code and name.
 */
@Parcelize
data class CountryInfo(
    val phoneCode: String,
    val isoCode: String,
    val name: String
) : Parcelable
