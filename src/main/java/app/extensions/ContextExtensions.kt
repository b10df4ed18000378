/*
 * Context helpers for resources, theme attributes, permissions and activity lookup. Theme lookups
 * resolve into one TypedValue held per thread and read it straight away, so each call overwrites
 * the previous result on that thread. Activity lookup walks the ContextWrapper chain, and
 * startActivitySafely and requireActivity both depend on it.
 */
package app.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Lazy, so callers read value, and the main-looper Handler is created only on first use.
 */
val mainHandler = lazy { Handler(Looper.getMainLooper()) }
private val typedValueHolder = object : ThreadLocal<TypedValue>() {
    override fun initialValue() = TypedValue()
}

inline fun Context.getActivity(): Activity? = findActivity()

inline fun Context.getColorCompat(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun Context.getTintedDrawable(@DrawableRes id: Int, @ColorInt color: Int): Drawable {
    val drawable = getDrawableCompat(id)!!
    // Wrapping and mutating gives this drawable its own state, so the tint does not reach other
    // drawables loaded from the same resource; a missing resource throws at the !! above.
    val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
    return wrappedDrawable.let {
        DrawableCompat.setTint(it, color)
        it
    }
}

inline fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable? {
    return AppCompatResources.getDrawable(this, id)
}

inline fun Context.getTintedDrawableFromAttr(@DrawableRes id: Int, @AttrRes attr: Int): Drawable {
    return getTintedDrawable(id, color = getThemeColor(attr))
}

inline fun Context.getQuantityStringFormatted(@PluralsRes id: Int, quantity: Int): String {
    // The quantity both picks the plural form and fills its format argument, so a form such as "%d
    // items" with 3 gives "3 items".
    return resources.getQuantityString(id, quantity, quantity)
}

fun Context?.hasPermission(permission: String): Boolean {
    val context = this
    // A null context, or a RuntimeException from the check, yields false.
    if (context != null) {
        try {
            return (context.checkCallingOrSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED)
        } catch (re: RuntimeException) {
            // return false below
        }
    }
    return false
}

inline fun Context.getThemeColor(@AttrRes attr: Int): Int {
    return getThemeData(attr = attr)
}

fun Context.getThemeDrawable(@AttrRes attr: Int): Drawable? {
    val drawable = if (theme.resolveAttribute(attr, typedValue, true)) {
        getDrawableCompat(typedValue.resourceId)
    } else null

    return drawable
}

fun Context.getThemeData(attr: Int): Int {
    // An attribute the theme cannot resolve gives 0, which getThemeColor passes on as the color.
    val data = if (theme.resolveAttribute(attr, typedValue, true)) {
        typedValue.data
    } else 0

    return data
}

fun Context.startActivitySafely(intent: Intent) {
    val activity = getActivity()
    // Starting from a context that has no activity behind it needs FLAG_ACTIVITY_NEW_TASK.
    if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    (activity ?: this).startActivity(intent)
}

val typedValue: TypedValue
    get() = typedValueHolder.get()!!

/**
 * Unwraps nested ContextWrappers until an Activity turns up, and returns null when the chain ends
 * in a context that is neither.
 */
tailrec fun Context.findActivity(): Activity? {
    if (this is Activity) {
        return this
    }
    if (this is ContextWrapper) {
        return baseContext.findActivity()
    }
    return null
}

inline fun requireActivity(context: Context): Activity = context.findActivity()!!
