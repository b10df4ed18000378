/*
 * String helpers for empty checks, for capitalizing the first character, and for parsing JSON with
 * an empty-object fallback.
 */
package app.extensions

import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

internal fun String?.nullIfEmpty(): String? {
    if (this == null || this.isEmpty()) return null
    return this
}
internal fun String.capitalize(): String {
    return if (this.isNotNullOrEmpty()) {
        // Uppercases only the first UTF-16 unit using the device locale, so "hello" becomes
        // "Hello".
        this.substring(0, 1).uppercase(Locale.getDefault()) +
                this.substring(1)
    } else {
        this
    }
}

internal fun CharSequence?.isNotNullOrEmpty(): Boolean {
    return !(this == null || this.length == 0)
}

internal fun String.toJsonObjectOrEmpty(): JSONObject {
    return try {
        JSONObject(this)
    } catch ( e: JSONException ) {
        JSONObject()
    }
}
