/*
 * View helpers for visibility, padding, margins, layout callbacks, screen bounds, scrollable
 * lookup and click throttling. Every throttled click path, whether built by throttleClick,
 * throttleClickFunction or runThrottled, consults the single shared clickThrottle instance rather
 * than one per view. Margin setters write only when a value changes and then assign layoutParams
 * back to the view, which makes it request a new layout. The global-layout and pre-draw helpers
 * remove their listener before running the callback, while postDelayedOnLayout keeps its listener.
 */
package app.extensions

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.throttle.ClickThrottle

/**
 * Created on first use; its 400 matches the default interval of setThrottledOnClickListener and
 * setThrottledOnClick.
 */
val clickThrottle by lazy { ClickThrottle(400) }

fun View.setThrottledClickListener(listener: View.OnClickListener?) {
    setThrottledOnClickListener(listener = listener)
}

fun View.setThrottledClick(function: ((View) -> Unit)?) {
    setThrottledOnClick(function = function)
}

inline fun View.setPaddingBottom(bottom: Int) {
    if (bottom == paddingBottom) return
    setPadding(paddingLeft, paddingTop, paddingRight, bottom)
}

inline fun View.setPaddingAll(padding: Int) {
    setPadding(padding, padding, padding, padding)
}

inline fun View.setPaddingTop(top: Int) {
    if (top == paddingTop) return
    setPadding(paddingLeft, top, paddingRight, paddingBottom)
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

inline fun throttleClickListener(listener: View.OnClickListener) =
    throttleClick(listener, 400)

fun throttleClick(listener: View.OnClickListener, interval: Long) =
    View.OnClickListener {
        // Listener runs only when clickThrottle.allowsClick allows a click in this interval.
        invokeIfNotThrottled(interval, listener, it)
    }

fun throttleClickFunction(listener: (View) -> Unit, interval: Long) =
    View.OnClickListener {
        invokeFunctionIfNotThrottled(interval, listener, it)
    }

private fun invokeIfNotThrottled(
    interval: Long,
    listener: View.OnClickListener,
    it: View
) {
    // The listener runs only when the shared throttle allows a click for this interval.
    if (clickThrottle.allowsClick(interval)) listener.onClick(it)
}

private fun invokeFunctionIfNotThrottled(
    interval: Long,
    listener: (View) -> Unit,
    it: View
) {
    if (clickThrottle.allowsClick(interval)) listener(it)
}

val isThrottling: Boolean
    inline get() = clickThrottle.isThrottling

inline fun runThrottled(listener: () -> Unit) {
    // Nothing runs while clickThrottle reports throttling; the slot is acquired only after
    // listener returns, so a listener that throws leaves no slot acquired.
    if (isThrottling) return
    listener()
    acquireClickSlot()
}

inline fun acquireClickSlot() = clickThrottle.acquire()

inline fun View.postDelayedOnLayout(
    delay: Long = 0,
    crossinline callback: () -> Unit
) {
    // The listener is never removed, so each later layout change of this view posts the callback
    // again after delay milliseconds.
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            postDelayed({ callback() }, delay)
        }
    })
}

inline fun View.doOnGlobalLayout(crossinline callback: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing the listener first makes the callback run for one global layout only, even
            // if the callback causes another layout.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback()
        }
    })
}

inline fun View.doOnPreDraw(crossinline callback: () -> Unit): Any {
    val listener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            viewTreeObserver.removeOnPreDrawListener(this)
            callback()
            // Returning true lets the pending draw go ahead.
            return true
        }
    }
    viewTreeObserver.addOnPreDrawListener(listener)
    // The listener is returned so a caller can remove it before the first draw.
    return listener
}

inline fun View.setGone() {
    visibility = View.GONE
}

inline fun setInvisible(view: View) {
    view.visibility = View.INVISIBLE
}

/**
 * @param height in Pixels
 */
inline fun View.setHeight(height: Int) {
    val layoutParams = layoutParams
    layoutParams.height = height
    // Assigning the params back through the setter is what makes the view request a new layout
    // with the new height.
    this.layoutParams = layoutParams
}

/**
 * @param width in Pixels
 */
inline fun View.setWidth(width: Int) {
    val layoutParams = layoutParams
    layoutParams.width = width
    this.layoutParams = layoutParams
}

/**
 * @param bottomMargin in Pixels
 */
fun View.setBottomMargin(bottomMargin: Int) {
    val layoutParams = layoutParams
    // Views whose params carry no margins are left unchanged.
    val currentBottomMargin = when (layoutParams) {
        is ViewGroup.MarginLayoutParams -> layoutParams.bottomMargin
        is FrameLayout.LayoutParams -> layoutParams.bottomMargin
        else -> return
    }

    if (currentBottomMargin != bottomMargin) {
        when (layoutParams) {
            is ViewGroup.MarginLayoutParams -> layoutParams.bottomMargin = bottomMargin
            is FrameLayout.LayoutParams -> layoutParams.bottomMargin = bottomMargin
            else -> return
        }
        this.layoutParams = layoutParams
    }
}

/**
 * @param marginEnd in Pixels
 */
fun View.setMarginEnd(marginEnd: Int) {
    val layoutParams = layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams &&
        layoutParams.marginEnd != marginEnd
    ) {
        layoutParams.marginEnd = marginEnd
        this.layoutParams = layoutParams
    }
}

/**
 * @param marginStart in Pixels
 */
fun View.setMarginStart(marginStart: Int) {
    val layoutParams = layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams &&
        layoutParams.marginStart != marginStart
    ) {
        layoutParams.marginStart = marginStart
        this.layoutParams = layoutParams
    }
}

/**
 * @param topMargin in Pixels
 */
fun View.setTopMargin(topMargin: Int) {
    val layoutParams = layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams &&
        layoutParams.topMargin != topMargin
    ) {
        layoutParams.topMargin = topMargin
        this.layoutParams = layoutParams
    }
}

fun View.setMargins(start: Int, topMargin: Int, end: Int, bottomMargin: Int) {
    val layoutParams = layoutParams
    // Start and end are the layout-direction-relative margins; params without margins, or with all
    // four values already equal, are left as they are.
    if (layoutParams is ViewGroup.MarginLayoutParams &&
        (layoutParams.marginStart != start
                || layoutParams.topMargin != topMargin
                || layoutParams.marginEnd != end
                || layoutParams.bottomMargin != bottomMargin)
    ) {
        layoutParams.marginStart = start
        layoutParams.topMargin = topMargin
        layoutParams.marginEnd = end
        layoutParams.bottomMargin = bottomMargin
        this.layoutParams = layoutParams
    }
}

fun View.setThrottledOnClickListener(
    interval: Long = 400,
    listener: View.OnClickListener?,
) {
    // A null listener clears the click listener instead of being wrapped.
    if (listener == null) {
        setOnClickListener(null)
    } else {
        setOnClickListener(throttleClick(listener, interval))
    }
}

fun View.setThrottledOnClick(
    interval: Long = 400,
    function: ((View) -> Unit)?,
) {
    if (function == null) {
        setOnClickListener(null)
    } else {
        setOnClickListener(throttleClickFunction(function, interval))
    }
}

fun View.getBoundsOnScreen() = IntArray(2).let { location ->
        getLocationOnScreen(location)
        // Uses measured, not laid-out, size: a view at screen position (10, 20) measured 100 by 50
        // gives Rect(10, 20, 110, 70).
        Rect(location[0], location[1], location[0] + measuredWidth, location[1] + measuredHeight)
    }

/**
 * A null view is not counted as gone.
 */
val View?.isGone get() = this != null && visibility == View.GONE
/**
 * A null view counts as not visible, as do INVISIBLE and GONE views.
 */
val View?.isNotVisible get() = !(this != null && visibility == View.VISIBLE)
val View?.isVisible get() = this != null && visibility == View.VISIBLE

fun View.findScrollable(): View? {
    // Searches depth-first in child order and returns the first RecyclerView or NestedScrollView,
    // without looking inside a match; returns null when none is found.
    when (this) {
        is RecyclerView -> return this
        is NestedScrollView -> return this
        else -> if (this is ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).findScrollable()
                    ?.let { return it }
            }
        }
    }
    return null
}

fun View.hasScrollable(): Boolean = findScrollable() != null
