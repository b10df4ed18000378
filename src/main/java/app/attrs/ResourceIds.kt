/*
 * Short aliases for the app's generated R classes; LayoutResources and LayoutIds alias the same
 * class.
 */
package app.attrs

typealias IdResources = ru.ixtalin.app.R.id
typealias LayoutResources = ru.ixtalin.app.R.layout
typealias LayoutIds = ru.ixtalin.app.R.layout
typealias StringResources = ru.ixtalin.app.R.string
typealias ColorResources = ru.ixtalin.app.R.attr
