/*
 * Lets code refer to the app's view id resources by this name.
 */
package res

typealias Ids = ru.ixtalin.app.R.id
