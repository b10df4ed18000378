/*
 * Lets code refer to the app's layout resource ids by this name.
 */
package resources

typealias LayoutIds = ru.ixtalin.app.R.layout
