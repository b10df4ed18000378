/*
 * Short aliases for the app's generated resource classes, used by this package's views.
 */
package com.vk.auth.ui

typealias LayoutIds = ru.ixtalin.app.R.layout
typealias IdRes = ru.ixtalin.app.R.id
typealias StringRes = ru.ixtalin.app.R.string
typealias AttrRes = ru.ixtalin.app.R.attr
typealias DrawableRes = ru.ixtalin.app.R.drawable
typealias StyleableRes = ru.ixtalin.app.R.styleable
