/*
 * Turns strings into URIs, adds missing query parameters, and builds view intents.
 */
package app.extensions

import android.content.Intent
import android.net.Uri

internal fun Uri.appendQueryParameterIfAbsent(parameter: String, value: String): Uri {
    var new: Uri = this
    // A parameter that is present with an empty value counts as absent, so a second copy gets
    // appended.
    getQueryParameter(parameter).isNotNullOrEmpty().apply {
        if ( !this ) {
            new = buildUpon().appendQueryParameter(parameter,value).build()
        }
    }
    return new
}

internal fun String.appendStringQueryParameterIfAbsent(parameter: String, value: String ): Uri {
    return this.toUri().appendQueryParameterIfAbsent(parameter, value)
}

internal fun Uri.toViewIntent(): Intent = Intent( Intent.ACTION_VIEW, this )

internal fun String.toUri(): Uri {
    return when {
        startsWith( '/' ) -> Uri.Builder()
                .scheme("file")
                .path(this).build()
        else -> Uri.parse(this)
    }
}
