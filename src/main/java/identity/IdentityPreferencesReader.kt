package identity

import android.content.Context
import android.content.SharedPreferences
import identity2.IdentityCard
import identity2.IdentityValue

/**
 * The value of each type the user chose to share, kept in preferences by its id.
 */
object IdentityPreferencesReader {
    private const val PREFS_NAME = "identity"

    fun preferences(context: Context): SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun select(preferences: SharedPreferences, value: IdentityValue) {
        preferences.edit().putInt(value.typeName, value.id).apply()
    }

    /** The chosen value of the type [key], or the card's first one when none was chosen or it is gone. */
    fun findValue(preferences: SharedPreferences, card: IdentityCard, key: String): IdentityValue? {
        val values = card.getSuggestions(key)
        val chosen = preferences.getInt(key, -1)
        return values.firstOrNull { it.id == chosen } ?: values.firstOrNull()
    }

    fun getValueCount(preferences: SharedPreferences, card: IdentityCard, key: String): Int = card.getSuggestions(key).size
}
