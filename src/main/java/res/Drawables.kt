/*
 * Lets code refer to the app's drawable resource ids by this name.
 */
package res

typealias Drawables = ru.ixtalin.app.R.drawable
