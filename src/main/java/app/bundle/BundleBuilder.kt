package app.bundle

import android.os.Bundle
import android.os.Parcelable

/**
 * Builds fragment arguments from key and value pairs.
 */
object BundleBuilder {
    fun of(vararg entries: Pair<String, Parcelable>): Bundle =
        Bundle().apply { entries.forEach { (key, value) -> putParcelable(key, value) } }
}
