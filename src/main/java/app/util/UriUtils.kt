/*
 * Calls appendEncodedPath with an empty string and returns the same builder.
 */
package app.util

import android.net.Uri

fun Uri.Builder.appendEmptyPath(): Uri.Builder {
    return appendEncodedPath("")
}
