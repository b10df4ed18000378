/*
 * Lets callers iterate a ViewGroup's direct children through ViewGroupIterator.
 */
package app.extensions

import android.view.View
import android.view.ViewGroup

inline fun ViewGroup.children(): Iterator<View> = ViewGroupIterator(this)
