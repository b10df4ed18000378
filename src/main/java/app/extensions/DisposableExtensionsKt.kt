package app.extensions

import ed.b_2
import ed.c_2

/**
 * Returns the receiver so this call can sit at the end of a chain.
 */
inline fun c_2.addTo(compositeDisposable: b_2): c_2 {
    compositeDisposable.b(this)
    return this
}
