/*
 * Lets code refer to the app's string resource ids by this name.
 */
package res

typealias Strings = ru.ixtalin.app.R.string
