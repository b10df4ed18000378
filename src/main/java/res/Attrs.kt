/*
 * Lets code refer to the app's attribute resource ids by this name.
 */
package res

typealias Attrs = ru.ixtalin.app.R.attr
