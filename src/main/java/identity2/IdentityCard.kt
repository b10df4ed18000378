package identity2

import app.parcel.Parcel2

/**
 * The user's identity card: the values of each type, and the countries and cities its addresses
 * name by id.
 */
class IdentityCard(
    val values: List<IdentityValue>,
    val countries: List<Place>,
    val cities: List<Place>
) : Parcel2.BaseParcelable() {

    /** A country or a city. */
    data class Place(val id: Int, val name: String)

    /** The card's values of the type [key], in card order. */
    fun getSuggestions(key: String): ArrayList<IdentityValue> = ArrayList(values.filter { it.typeName == key })

    fun getCountry(id: Int): Place? = countries.firstOrNull { it.id == id }

    fun getCity(id: Int): Place? = cities.firstOrNull { it.id == id }

    fun hasType(key: String): Boolean = values.any { it.typeName == key }

    /** True when the card holds no value of any of [types]. */
    fun isEmptyFor(types: List<String>): Boolean = types.none { hasType(it) }

    override fun writeToParcel(s: Parcel2) {
        s.writeList(values)
        s.writeInt(countries.size)
        countries.forEach { s.writeInt(it.id); s.writeString(it.name) }
        s.writeInt(cities.size)
        cities.forEach { s.writeInt(it.id); s.writeString(it.name) }
    }

    constructor(s: Parcel2) : this(
        s.readArrayList<IdentityValue>(IdentityValue::class.java.classLoader)!!,
        List(s.readInt()) { Place(s.readInt(), s.readString()!!) },
        List(s.readInt()) { Place(s.readInt(), s.readString()!!) }
    )

    companion object {
        @JvmField
        val CREATOR: Parcel2.Creator<IdentityCard> = object : Parcel2.Creator<IdentityCard> {
            override fun createFromParcel(s: Parcel2) = IdentityCard(s)
            override fun newArray(size: Int) = arrayOfNulls<IdentityCard>(size)
        }
    }
}
