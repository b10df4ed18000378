/*
 * Reads typed JSONObject values with a fallback for a missing key. Most readers check has() and
 * then call the strict getter, so a present key with the wrong type still throws JSONException.
 */
package app.extensions

import org.json.JSONObject

internal fun JSONObject.getOptionalString(name: String): String? {
    // isNull is true for a missing key and for a JSON null value, so both cases return null.
    if ( isNull(name) ) {
        return null
    }
    return optString(name)
}

internal fun JSONObject.getBooleanOrDefault( name: String, default: Boolean ): Boolean {
    return if ( has(name)) {
        getBoolean(name)
    } else {
        default
    }
}

internal fun JSONObject.getIntOrNull(name: String): Int? {
    return if ( has(name)) {
        getInt(name)
    } else {
        null
    }
}

internal fun JSONObject.getIntOrDefault(name: String, default: Int): Int {
    return if ( has(name)) {
        getInt(name)
    } else {
        default
    }
}

internal fun JSONObject.getLongOrNull(name: String): Long? {
    return if ( has(name)) {
        getLong(name)
    } else {
        null
    }
}

internal fun JSONObject.getFloatOrNull(name: String): Float? {
    return if ( has(name)) {
        // The value is read as a double and then narrowed, so 0.1234567891 becomes about
        // 0.12345679.
        getDouble(name).toFloat()
    } else {
        null
    }
}

internal fun JSONObject.getBooleanOrNull( name: String ): Boolean? {
    return if ( has(name)) {
        getBoolean(name)
    } else {
        null
    }
}

internal inline fun JSONObject.getStringOrNull( name: String ): String? {
    return if ( has(name)) {
        getString(name)
    } else {
        null
    }
}
