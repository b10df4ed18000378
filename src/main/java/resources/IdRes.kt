/*
 * Lets code refer to the app's view id resources by this name.
 */
package resources

typealias IdRes = ru.ixtalin.app.R.id
