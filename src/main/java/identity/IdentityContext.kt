/*
 * Holds one identity request from a mini app: the requested field types, the user's identity card
 * and the requesting app. It reads stored choices from SharedPreferences through
 * IdentityPreferencesReader. buildJson goes through each requested type, looks up the stored value
 * and writes email, phone or address entries into one JSON object. The object moves between
 * screens as a Parcel2 parcelable, and its writer and reading constructor must keep the same field
 * order.
 */
package identity

import android.content.SharedPreferences
import com.vk.superapp.api.dto.app.WebApiApplication
import identity2.AddressField
import identity2.IdentityCard
import identity2.IdentityValue
import identity2.WebIdentityEmail
import identity2.WebIdentityPhone
import app.parcel.Parcel2
import org.json.JSONObject

class IdentityContext : Parcel2.BaseParcelable {
    constructor(
        requestTypes: List<String>,
        identityCard: IdentityCard,
        app: WebApiApplication,
        state: Int,
        label: String?
    ) {
        this.requestTypes = requestTypes
        this.identityCard = identityCard
        this.app = app
        // The constructor parameter named state is stored as flags, and it is the first value
        // written to and read from the parcel.
        this.flags = state
        this.label = label
    }

    val requestTypes: List<String>
    val identityCard: IdentityCard
    val app: WebApiApplication
    val flags: Int
    var label: String? = null

    val appId: Long
        get() = app.appId

    fun getSuggestions(requestedValueKey: String): ArrayList<*> {
        return identityCard.getSuggestions(requestedValueKey)
    }

    fun findValue(preferences: SharedPreferences, requestedValueKey: String): IdentityValue? {
        val value = IdentityPreferencesReader.findValue(
            preferences,
            identityCard,
            requestedValueKey
        )
        return if (value != null) {
            value
        } else {
            null
        }
    }

    /**
     * Returns null when isReady() is true. Otherwise each found value is keyed by its kind, so if
     * a second requested type resolves to the same kind, it overwrites the earlier entry.
     */
    fun buildJson(preferences: SharedPreferences): JSONObject? {
        return if (isReady()) {
            null
        } else {
            val json = JSONObject()
            for (value in requestTypes) {
                // A lookup that returns null, or some other IdentityValue kind, matches no branch
                // and adds nothing to the JSON.
                when (val result = IdentityPreferencesReader.findValue(
                    preferences,
                    identityCard,
                    value
                )) {
                    is WebIdentityEmail -> json.put("email", result.getEmailAddress())
                    is WebIdentityPhone -> json.put("phone", result.getPhoneNumber())
                    is AddressField -> {
                        val addressJson = JSONObject().apply {
                            // Country and city are resolved by id from the identity card, and the
                            // !! throws if either id is not found there.
                            val country = identityCard.getCountry(result.countryId)!!
                            put("country", country.name)
                            val city = identityCard.getCity(result.cityId)!!
                            put("city", city.name)
                            put("specified_address", result.specifiedAddress)
                            // An empty postal code is left out of the address object instead of
                            // being written as an empty string.
                            if (result.postalCode.isNotEmpty()) {
                                put("postal_code", result.postalCode)
                            }
                        }
                        json.put("address", addressJson)
                    }
                }
            }
            json
        }
    }

    fun getValueCount(preferences: SharedPreferences, requestedValueKey: String): Int {
        return IdentityPreferencesReader.getValueCount(preferences, identityCard, requestedValueKey)
    }

    fun isReady(): Boolean = identityCard.isEmptyFor(this.requestTypes)

    fun hasType(requestedValueKey: String): Boolean = identityCard.hasType(requestedValueKey)

    override fun writeToParcel(serializer: Parcel2) {
        serializer.writeInt(this.flags)
        // Request types are stored as one comma-joined string and split back on "," when read. For
        // example, ["email", "phone"] is written as "email,phone".
        serializer.writeString(requestTypes.joinToString(","))
        serializer.writeParcelable(identityCard)
        serializer.writeParcelable(app)
        serializer.writeString(label)
    }

    /**
     * Reads the values in the same order writeToParcel wrote them: flags, request types, identity
     * card, app, then label.
     */
    constructor(s: Parcel2) : this(
        state = s.readInt(),
        requestTypes = s.readString()!!.split(","),
        identityCard = s.readParcelable<IdentityCard>(IdentityCard::class.java.classLoader)!!,
        app = s.readParcelable<WebApiApplication>(WebApiApplication::class.java.classLoader)!!,
        label = s.readString()
    )

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<IdentityContext> = object : Parcel2.Creator<IdentityContext> {
            override fun createFromParcel(s: Parcel2): IdentityContext {
                return IdentityContext(s)
            }

            override fun newArray(size: Int): Array<IdentityContext?> {
                return arrayOfNulls(size)
            }
        }
    }
}
