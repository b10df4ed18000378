/*
 * Resolves a theme attribute to its raw data value, reusing one TypedValue per thread instead of
 * allocating one on each call.
 */
package app.theme

import android.content.Context
import android.util.TypedValue

object ThemeAttrs {

    val valueCache = object : ThreadLocal<TypedValue>() {
        override fun initialValue() = TypedValue()
    }

    fun resolveThemeAttr(attr: Int, context: Context): Int {
        val value = valueCache.get()!!
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
